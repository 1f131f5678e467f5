/*
 * Keeps the app's display, device-connection and calibration settings as text key-value pairs in
 * one CustomProperties store, owned by a single ConfigUtil instance. init or getInstance creates
 * that instance, and its constructor builds the store and loads it once, logging and swallowing
 * any load failure. Each getter reads one or more keys, passing a fallback text as the second
 * argument. It returns the text as is or converts it to a boolean, number, enum or a composite
 * such as DeviceConnection, Wheel, GnssModelSet or NtripParam. Each setter turns its arguments
 * into text and returns what setProperty reports, ANDed together when it writes several keys.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.commonutils.utils.Config;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The constructor is private, so instances come only from init and selfCheck, which build one only
 * while the static field is null. Callers that go through getInstance therefore share one loaded
 * store.
 */
public class ConfigUtil {
    /**
     * Log tag used when loading the store fails in the constructor.
     */
    private static  final String TAG = "ConfigUtil";

    /**
     * Stays null until the first init or getInstance call, which is what selfCheck and init test
     * before creating it.
     */
    private static ConfigUtil instance = null;

    /**
     * Synchronized, so two threads calling init at the same moment cannot both see null and each
     * build a store. getInstance and selfCheck take no lock, so only calls to init itself are
     * serialized.
     */
    public static synchronized void init(){
        if (instance == null){
            instance = new ConfigUtil();
        }
    }
    /**
     * The text store behind every getter and setter; the constructor assigns it and nothing here
     * replaces it afterwards.
     */
    private    CustomProperties  config;


    /**
     * Goes through selfCheck, so on the first call it creates and loads the store even if init was
     * never called, and it returns that same instance on later calls.
     */
    public static ConfigUtil getInstance(){
        selfCheck();
        return instance;
    }
    /**
     * Lazily builds the instance when the static field is null; getInstance depends on this so its
     * first caller receives a loaded store rather than null.
     */
    private static void selfCheck(){
        if (instance == null){
            instance = new ConfigUtil();
        }
    }
    /**
     * The field has no initializer, so config is null here and a new CustomProperties is made
     * every time. load runs once per instance. If it throws, the message is logged and
     * construction still completes, leaving the store in whatever state load left it.
     */
    private ConfigUtil(){
        if(config == null) {
            config = new CustomProperties();
        }
        try {
            config.load();
        } catch (Exception e) {
            // Concatenating with an empty string turns a null exception message into the text
            // "null", so Log.e receives that text rather than a null argument.
            Log.e(TAG,"" + e.getMessage());
        }
    }
    /**
     * 显示屏横向界面
     * @return
     */
    public boolean getDisplay(){
        selfCheck();
        // Boolean.parseBoolean returns true only for the text "true" in any letter case. Any other
        // stored text, such as "1" or "yes", reads as false, as does the Config.DEFAULT_FALSE
        // fallback unless it is that word.
        String horizontion = config.getProperty("horizontion", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(horizontion);

    }
    public boolean setDisplay(boolean horizontion){
        selfCheck();
        // Stores the text "true" or "false", which getDisplay parses back to the same boolean.
        return config.setProperty("horizontion", String.valueOf(horizontion));
    }//true & false

    /**
     * 是否切换成夜间模式
     * @return
     */
    public boolean setNight(boolean isNight){
        selfCheck();
        // Writes the same text form as setDisplay, so getNight reads it back under the same
        // parseBoolean rule.
        return config.setProperty("night", String.valueOf(isNight));
    }
    public boolean getNight(){
        selfCheck();
        String  isNight = config.getProperty("night", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isNight);

    }


    public String getServerUpload() {
        selfCheck();
        // Returned as stored text with fallback "0" and no conversion, so callers compare the text
        // themselves.
        return config.getProperty("buseserver", "0");
    }
    public boolean setServerUpload(String upload) {
        selfCheck();
        // String.valueOf with a String-typed argument resolves to the Object overload. A null
        // upload is therefore stored as the four-letter text "null" instead of throwing, and the
        // same holds for every String setter here that wraps its argument this way.
        return config.setProperty("buseserver", String.valueOf(upload));
    }
    public String getAutoDownload() {
        selfCheck();
        return config.getProperty("buseAutoDownload", "0");
    }
    public boolean setAutoDownload(String autodownload) {
        selfCheck();
        return config.setProperty("buseAutoDownload", String.valueOf(autodownload));
    }
    public String getAutoCar() {
        selfCheck();
        return config.getProperty("buseAutoCar", "0");
    }
    public boolean setAutoCar(String autodownload) {
        selfCheck();
        // The parameter is named autodownload, but the value goes to the buseAutoCar key, which
        // getAutoCar reads.
        return config.setProperty("buseAutoCar", String.valueOf(autodownload));
    }

    public boolean getAutoStrategy(){
        selfCheck();
        String  isAuto = config.getProperty("buseAutoStrategy", Config.DEFAULT_FALSE);
        // Parsed with the same rule as getDisplay: only "true" in any letter case gives true.
        return Boolean.parseBoolean(isAuto);
    }
    public boolean setAutoStrategy(boolean  auto){
        selfCheck();
        return config.setProperty("buseAutoStrategy", String.valueOf(auto));
    }

    public boolean getFilterAngle(){
        selfCheck();
        String  isAuto = config.getProperty("angleFilter", Config.DEFAULT_FALSE);
        // Same parseBoolean rule under the key angleFilter; setFilterAngle writes "true" or
        // "false", so a value set there round-trips exactly.
        return Boolean.parseBoolean(isAuto);
    }
    public boolean setFilterAngle(boolean isFilter){
        selfCheck();
        return config.setProperty("angleFilter", String.valueOf(isFilter));
    }

    public int getFilterMax(){
        selfCheck();
        String  max = config.getProperty("angleMax", "10");
        // Integer.parseInt throws NumberFormatException for stored text that is not a plain
        // integer, such as "10.5". Nothing here catches it, so the exception reaches the caller;
        // the fallback is "10".
        return Integer.parseInt(max);
    }
    public boolean setFilterMax(int max){
        selfCheck();
        // Writes String.valueOf of an int, e.g. 12 becomes "12", which getFilterMax always parses
        // back to 12.
        return config.setProperty("angleMax", String.valueOf(max));
    }
    public int getFilterRadius(){
        selfCheck();
        String  radius = config.getProperty("angleRadius", "5");
        // Same parsing rule as getFilterMax with fallback "5". setFilterRadius stores
        // String.valueOf of an int, so values written through it always parse.
        return Integer.parseInt(radius);
    }
    public boolean setFilterRadius(int radius){
        selfCheck();
        return config.setProperty("angleRadius", String.valueOf(radius));
    }





    public boolean getGnssMoudle(){
        selfCheck();
        // Parsed as a boolean even though setGnssMoudle accepts any String. After
        // setGnssMoudle("1"), getGnssMoudle() returns false; only "true" in any letter case reads
        // back as true.
        String  isOpenGnssModle = config.getProperty("buseGnssModel", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpenGnssModle);
    }
    public boolean setGnssMoudle(String gnssmoudle) {
        selfCheck();
        return config.setProperty("buseGnssModel", String.valueOf(gnssmoudle));
    }
      public String getBuseAngleModel() {
        selfCheck();
        // Kept as raw text with fallback "0"; nothing here checks what the text holds.
        return config.getProperty("buseAngleModel", "0");
    }
    public boolean setBuseAngleModel(String buseAngleModel) {
        selfCheck();
        return config.setProperty("buseAngleModel", String.valueOf(buseAngleModel));
    }

    public String getAngleOffset() {
        // 角度偏移
        selfCheck();
        return config.getProperty("angleOffset", "0");
    }
    public boolean setAngleOffset(String angleOffset) {
        // 角度偏移
        selfCheck();
        return config.setProperty("angleOffset", String.valueOf(angleOffset));
    }

    public CourseEnum getCourseType() {
        // 航向类型
        selfCheck();
        String course = config.getProperty("courseType", "0");
        // The stored text is parsed to an int and then mapped through CourseEnum.fromInt. A
        // non-integer stored value throws NumberFormatException before the enum lookup is reached.
        return CourseEnum.fromInt(Integer.parseInt(course));

    }
    public boolean setCourseType(int course) {
        // 航向类型
        selfCheck();
        // Stores the int as given, with no check against CourseEnum; getCourseType passes it back
        // through fromInt.
        return config.setProperty("courseType", String.valueOf(course));
    }


    public GnssModelSet getGnssMoudleSet(){
        selfCheck();
        // Reads five keys, each with fallback "1", and copies them into a new GnssModelSet: method
        // and transform as ints, X, Y and H as floats. If any one value fails to parse, the method
        // throws and returns no object.
        String gnssModelMethod = config.getProperty("gnssModelMethod", "1");
        String gnssModelTrans = config.getProperty("gnssModelTrans", "1");
        String gnssModelX = config.getProperty("gnssModelX", "1");
        String gnssModelY = config.getProperty("gnssModelY", "1");
        String gnssModelH = config.getProperty("gnssModelH", "1");
        GnssModelSet  gnssModelSet=new GnssModelSet();
        gnssModelSet.setGnssModelMethod(Integer.parseInt(gnssModelMethod));
        gnssModelSet.setGnssModelTrans(Integer.parseInt(gnssModelTrans));
        // Float.valueOf accepts texts such as "1", "1.5" or "-2e1"; setgnssModelSet writes
        // String.valueOf(float), which always parses here.
        gnssModelSet.setGnssModelX(Float.valueOf(gnssModelX));
        gnssModelSet.setGnssModelY(Float.valueOf(gnssModelY));
        gnssModelSet.setGnssModelH(Float.valueOf(gnssModelH));
        return  gnssModelSet;
    }

    //gnss模型设置参数
    public boolean setgnssModelSet(int gnssModelMethod, int gnssModelTrans, float gnssModelX, float gnssModelY, float gnssModelH){
        selfCheck();
        // Each write lands in its own variable before the results are combined, so all five run.
        // If one fails, the others stay written and are not undone, and the method returns false.
        boolean ret = config.setProperty("gnssModelMethod", String.valueOf(gnssModelMethod));
        boolean ret1 = config.setProperty("gnssModelTrans", String.valueOf(gnssModelTrans));
        boolean ret2 = config.setProperty("gnssModelX", String.valueOf(gnssModelX));
        boolean ret3 = config.setProperty("gnssModelY", String.valueOf(gnssModelY));
        boolean ret4 = config.setProperty("gnssModelH", String.valueOf(gnssModelH));
        return ret && ret1 && ret2 && ret3 && ret4;
    }

    public DeviceTransEnum getGnssTrans(){
        selfCheck();
        String trans = config.getProperty("gnssTrans", "0");
        // A transport choice is stored as the int from DeviceTransEnum.getType and mapped back
        // with DeviceTransEnum.fromInt; every *Trans key pair in this class uses this same round
        // trip.
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    public boolean setGnssTrans(DeviceTransEnum trans){
        selfCheck();
        // A null trans throws NullPointerException at getType before anything is written.
        return config.setProperty("gnssTrans", String.valueOf(trans.getType()));
    }

    public DeviceConnection getGnssSerial(){
        selfCheck();
        // Builds a DeviceConnection from three keys: port path, rate and serial type. The rate key
        // is spelled gnssbandrate, and setGnssSerial writes the same spelling, so both places must
        // change together if the key is renamed.
        String device = config.getProperty("gnssportname", "/dev/ttymxc2");
        String baudrate = config.getProperty("gnssbandrate", "300");
        String serialType = config.getProperty("gnssSerialType", "0");
        // Both numbers go through Integer.parseInt, so a rate stored as "9600.0" throws
        // NumberFormatException instead of being rounded.
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(serialType));
    }
    //  gnss 串口配置
    public boolean setGnssSerial(String device, int baudrate, int type){
        selfCheck();
        // device is passed straight to setProperty without String.valueOf. All three writes run,
        // and the result is true only when all three succeed.
        boolean ret = config.setProperty("gnssportname", device);
        boolean ret1 = config.setProperty("gnssbandrate", String.valueOf(baudrate));
        boolean ret2 = config.setProperty("gnssSerialType", String.valueOf(type));
        return ret && ret1 && ret2;
    }

    public AntennaEnum getGnssAntenna(){
        selfCheck();
        String strAnt = config.getProperty("gnssantenna", "0");
        int ant = Integer.parseInt(strAnt);
        // Antenna uses AntennaEnum.int2mode, while altitude below uses AltSystemEnum.int2Mode.
        // Both receive the parsed int, and non-integer text throws before either is called.
        return AntennaEnum.int2mode(ant);
    }
    public boolean setGnssAntenna(int ant){
        selfCheck();
        // Stores the int unchecked; getGnssAntenna maps it back through AntennaEnum.int2mode.
        return config.setProperty("gnssantenna", String.valueOf(ant));
    }
    public AltSystemEnum getGnssAltSystem(){
        selfCheck();
        String strAlt = config.getProperty("gnssaltSystem", "0");
        int alt = Integer.parseInt(strAlt);
        return AltSystemEnum.int2Mode(alt);
    }
    public boolean setGnssAltSystem(int alt){
        selfCheck();
        return config.setProperty("gnssaltSystem", String.valueOf(alt));
    }
    //天线高访问
    public float getAntemmaHeight(){
        selfCheck();
        String AntemmaHeight = config.getProperty("antennaheight", "0");
        // setAntemmaHeight writes the caller's text unchanged, so a height stored as "1,5" makes
        // Float.valueOf throw NumberFormatException here, while "1.5" gives 1.5f.
        return Float.valueOf(AntemmaHeight);

    }
    public boolean setAntemmaHeight(String AntemmaHeight){
        selfCheck();
        // Takes text rather than a float, so no number check happens on write; a bad value shows
        // up only when it is read.
        return config.setProperty("antennaheight", AntemmaHeight);
    }
//第二天线高
    public float getAntemmaHeight2(){
        selfCheck();
        String AntemmaHeight = config.getProperty("antennaheight2", "0");
        return Float.valueOf(AntemmaHeight);

    }
    public boolean setAntemmaHeight2(String AntemmaHeight){
        selfCheck();
        // Unlike setAntemmaHeight, this wraps the text in String.valueOf, so a null argument is
        // stored as "null", which getAntemmaHeight2 then cannot parse.
        return config.setProperty("antennaheight2", String.valueOf(AntemmaHeight));
    }



    public float getGnssCorrectionX(){
        selfCheck();
        String dltaX = config.getProperty("coord_correction_x", "0");
        // Float.parseFloat returns a primitive directly; the fallback "0" gives 0.0f.
        return Float.parseFloat(dltaX);
    }
    public float getGnssCorrectionY(){
        selfCheck();
        String dltaY = config.getProperty("coord_correction_y", "0");
        return Float.parseFloat(dltaY);
    }
    public float getGnssCorrectionZ(){
        selfCheck();
        // The Z correction is kept under coord_correction_h, the same key setGnssCorrectionZ
        // writes.
        String dltaZ = config.getProperty("coord_correction_h", "0");
        return Float.parseFloat(dltaZ);
    }

    public boolean setGnssCorrectionX(String dltaX){
        selfCheck();
        // The correction setters store the caller's text as is; text the getters cannot parse
        // fails only at read time.
        return config.setProperty("coord_correction_x", dltaX);
    }
    public boolean setGnssCorrectionY(String dltaY){
        selfCheck();
        return config.setProperty("coord_correction_y", dltaY);
    }
    public boolean setGnssCorrectionZ(String dltaZ){
        selfCheck();
        return config.setProperty("coord_correction_h", dltaZ);
    }
    //轮长延长的设置
    public Wheel getWheel(){
        selfCheck();
        // Reads four keys, each with fallback "1". The ground value comes from disgroundhight, the
        // spelling setWheel also writes.
        String wheelLen = config.getProperty("diswheellen", "1");
        String wheelHeight = config.getProperty("disgroundhight", "1");
        String wheelRight = config.getProperty("diswheelrightlen", "1");
        String wheelLeft = config.getProperty("diswheelleftlen", "1");
        Wheel wheel=new Wheel();
        // Each Wheel field is filled from its own key, so the order of these four calls does not
        // affect the result; one unparseable value throws before the Wheel is returned.
        wheel.setLen(Float.parseFloat(wheelLen));
        wheel.setGround(Float.parseFloat(wheelHeight));
        wheel.setLeft(Float.parseFloat(wheelLeft));
        wheel.setRight(Float.parseFloat(wheelRight));
        return wheel;
    }

    //轮长、地面距离、左右侧样方距离
    public boolean setWheel(float len, float ground, float left,float right){
        selfCheck();
        // Parameters arrive as len, ground, left, right, but right is written before left. The
        // order has no effect because each goes to its own key, and all four writes run before the
        // results are ANDed.
        boolean ret = config.setProperty("diswheellen", String.valueOf(len));
        boolean ret1 = config.setProperty("disgroundhight", String.valueOf(ground));
        boolean ret2 = config.setProperty("diswheelrightlen", String.valueOf(right));
        boolean ret3 = config.setProperty("diswheelleftlen", String.valueOf(left));
        return ret && ret1 && ret2 && ret3;
    }


    public boolean setRadioTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("radioTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getRadioTrans(){
        selfCheck();
        String trans = config.getProperty("radioTrans", "0");
        // Same transport round trip as getGnssTrans under the radioTrans key, fallback "0".
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    public DeviceConnection getRadioSerial(){
        selfCheck();
        // Same three-key layout as getGnssSerial, but under radio* keys, including the
        // radiobandrate spelling that setRadioSerial matches.
        String device = config.getProperty("radioportname", "/dev/ttymxc4");
        String baudrate = config.getProperty("radiobandrate", "38400");
        String serialType = config.getProperty("radioSerialType", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(serialType));
    }
    public boolean setRadioSerial(String device, int baudrate, int type){
        selfCheck();
        // All three writes run regardless of earlier failures; the AND of their results is
        // returned.
        boolean ret = config.setProperty("radioportname", device);
        boolean ret1 = config.setProperty("radiobandrate", String.valueOf(baudrate));
        boolean ret2 = config.setProperty("radioSerialType", String.valueOf(type));
        return ret && ret1 && ret2;
    }

    public boolean setTransTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("transTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getTransTrans(){
        selfCheck();
        String trans = config.getProperty("transTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    public DeviceConnection getTransSerial(){
        selfCheck();
        // Uses the two-argument DeviceConnection constructor, so no serial type is read for this
        // device, and setTransSerial writes only the port and the rate.
        String device = config.getProperty("transportname", "/dev/ttyxRUSB1");
        String baudrate = config.getProperty("transbandrate", "38400");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public boolean setTransSerial(String device, int baudrate){
        selfCheck();
        boolean ret = config.setProperty("transportname", device);
        boolean ret1 = config.setProperty("transbandrate", String.valueOf(baudrate));
        return ret && ret1;
    }

    public boolean setDiffTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("diffTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getDiffTrans(){
        selfCheck();
        String trans = config.getProperty("diffTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    public DeviceConnection getDiffSerial(){
        selfCheck();
        String device = config.getProperty("diffSerialName", "");
        // The rate key is spelled diffBadurate, matching setDiffSerial below; the rate is parsed
        // as an int.
        String baudrate = config.getProperty("diffBadurate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public NtripParam getDiffParam() {
        selfCheck();
        // Only the user id, password and mount point are filled in from the store, each from its
        // own diff* key with an empty fallback.
        String user = config.getProperty("diffUser", "");
        String pwd = config.getProperty("diffPwd", "");
        String mount = config.getProperty("diffMountPoint", "");
        NtripParam ntrip = new NtripParam();
        ntrip.setUserId(user);
        ntrip.setPwd(pwd);
        ntrip.setMountpoint(mount);
        return ntrip;
    }
    public boolean setDiffSerial(String device, int baudrate){
        selfCheck();
        boolean ret = config.setProperty("diffSerialName", device);
        boolean ret1 = config.setProperty("diffBadurate", String.valueOf(baudrate));
        return ret && ret1;
    }
    public boolean setDiffNtrip(NtripParam ntripParam){
        selfCheck();
        // A null ntripParam throws at the first getter call, before any key is written. Otherwise
        // all three writes run and their AND is returned.
        boolean ret = config.setProperty("diffUser", ntripParam.getUserId());
        boolean ret1 = config.setProperty("diffPwd", ntripParam.getPwd());
        boolean ret2 = config.setProperty("diffMountPoint", ntripParam.getMountpoint());
        return ret && ret1 && ret2;
    }

    public boolean setTjsTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("tjsTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getTjsTrans(){
        selfCheck();
        String trans = config.getProperty("tjsTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    public boolean setTjsActive(int active){
        selfCheck();
        // The active state goes under the key tjsType, not tjsActive; getTjsActive reads that same
        // key and maps it with DeviceActiveEnum.fromInt.
        return config.setProperty("tjsType", String.valueOf(active));
    }
    public DeviceActiveEnum getTjsActive() {
        selfCheck();
        String active = config.getProperty("tjsType", "0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }

    public DeviceConnection getTjsSerial(){
        selfCheck();
        String device = config.getProperty("TJSPortName", "");
        String baudrate = config.getProperty("TJSBaudRate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public boolean setTjsSerial(String device, int baudrate){
        selfCheck();
        boolean ret = config.setProperty("TJSPortName", device);
        boolean ret1 = config.setProperty("TJSBaudRate", String.valueOf(baudrate));
        return ret && ret1;
    }

    public boolean setTjsTarget(String target){
        selfCheck();
        return config.setProperty("TJSTarget", target);
    }

    public String getTjsTarget(){
        selfCheck();
        // Target is free text with fallback "0", returned without conversion.
        return config.getProperty("TJSTarget", "0");
    }

    public boolean setAngleTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("angleTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getAngleTrans(){
        selfCheck();
        String trans = config.getProperty("angleTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    public boolean setAngleType(int type){
        selfCheck();
        return config.setProperty("angleType", String.valueOf(type));
    }
    public int getAngleType() {
        selfCheck();
        String type = config.getProperty("angleType", "0");
        // Unlike the other device settings, the angle type stays a raw int with no enum mapping.
        return Integer.parseInt(type);
    }
    public boolean setAngleActive(int active){
        selfCheck();
        return config.setProperty("angleActive", String.valueOf(active));
    }
    public DeviceActiveEnum getAngleActive() {
        selfCheck();
        String active = config.getProperty("angleActive", "0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }
    public boolean setAngleAddress(String address){
        selfCheck();
        // Stores any text, but getAngleAddress parses it with Integer.parseInt. An address stored
        // as "0x01" makes that getter throw, while "1" reads back as 1.
        return config.setProperty("angleAddress", address);
    }
    public int getAngleAddress() {
        selfCheck();
        String type = config.getProperty("angleAddress", "1");
        // Fallback "1" applies when the key is unset.
        return Integer.parseInt(type);
    }

    public DeviceConnection getAngleSerial(){
        selfCheck();
        // Reads the two keys setAngleSerial writes, ANGLEPortName and ANGLEBaudRate.
        String device = config.getProperty("ANGLEPortName", "");
        String baudrate = config.getProperty("ANGLEBaudRate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public boolean setAngleSerial(String device, int baudrate){
        selfCheck();
        boolean ret = config.setProperty("ANGLEPortName", device);
        boolean ret1 = config.setProperty("ANGLEBaudRate", String.valueOf(baudrate));
        return ret && ret1;
    }
    public boolean setAngleTarget(String target){
        selfCheck();
        return config.setProperty("ANGLETarget", target);
    }
    public String getAngleTarget(){
        selfCheck();
        return config.getProperty("ANGLETarget", "0");
    }
    public float getAngleX(){
        selfCheck();
        // Parses straight from the store with fallback "0". setAngleX keeps the caller's text, so
        // a parse error appears here rather than on write.
        return Float.parseFloat(config.getProperty("angleX", "0"));
    }
    public boolean setAngleX(String anglex){
        selfCheck();
        return config.setProperty("angleX", anglex);
    }
    public float getAngleY(){
        selfCheck();
        return Float.parseFloat(config.getProperty("angleY", "0"));
    }
    public boolean setAngleY(String angley){
        selfCheck();
        return config.setProperty("angleY", angley);
    }

    public boolean setCanTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("canTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getCanTrans(){
        selfCheck();
        String trans = config.getProperty("canTrans", "0");
        // Same transport round trip under canTrans; setCanSerial and getCanSerial share the
        // CANPortName and CANBaudRate keys.
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public DeviceConnection getCanSerial(){
        selfCheck();
        String device = config.getProperty("CANPortName", "");
        String baudrate = config.getProperty("CANBaudRate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public boolean setCanSerial(String device, int baudrate){
        selfCheck();
        boolean ret = config.setProperty("CANPortName", device);
        boolean ret1 = config.setProperty("CANBaudRate", String.valueOf(baudrate));
        return ret && ret1;
    }



    public boolean setGpioTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("gpioTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getGpioTrans(){
        selfCheck();
        String trans = config.getProperty("gpioTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public DeviceConnection getGpioSerial(){
        selfCheck();
        // Reads the gpioPortName and gpioBaudRate pair that setGpioSerial writes, parsing the rate
        // as an int.
        String device = config.getProperty("gpioPortName", "");
        String baudrate = config.getProperty("gpioBaudRate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public boolean setGpioSerial(String device, int baudrate){
        selfCheck();
        boolean ret = config.setProperty("gpioPortName", device);
        boolean ret1 = config.setProperty("gpioBaudRate", String.valueOf(baudrate));
        return ret && ret1;
    }


    public boolean setDragPumpTrans(DeviceTransEnum trans) {
        selfCheck();
        return config.setProperty("dragpumpTrans", String.valueOf(trans.getType()));
    }

    // "dragpumpTrans",各设备通讯方式
    public DeviceTransEnum getDragPumpTrans() {
        selfCheck();
        String trans = config.getProperty("dragpumpTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }


    public boolean setDragPumpIp(String device, int baudrate) {
        selfCheck();
        // Writes dragpumpSerial and dragpumpBaudrate, the same pair getDragPumpSerial reads, so
        // this setter and that getter are one setting under two names.
        boolean ret = config.setProperty("dragpumpSerial", device);
        boolean ret1 = config.setProperty("dragpumpBaudrate", String.valueOf(baudrate));
        return ret && ret1;
    }

    // "dragpumpSerial", "dragpumpBaudrate",IP、端口号
    public DeviceConnection getDragPumpSerial() {
        selfCheck();
        String device = config.getProperty("dragpumpSerial", "");
        String baudrate = config.getProperty("dragpumpBaudrate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setDragPumpFlow(String workElectric,String singlePerfusion){
        selfCheck();
        // Both flow texts are stored unchanged and read back separately by getDragPumpFlowElectric
        // and getDragPumpFlowPerfusion.
        boolean ret = config.setProperty("dragpumpflow_workvalue", workElectric);
        boolean ret1= config.setProperty("dragpumpflow_singlevalue", singlePerfusion);
        return ret && ret1;
    }

    public String getDragPumpFlowElectric(){
        selfCheck();
        return config.getProperty("dragpumpflow_workvalue","0");
    }

    public String getDragPumpFlowPerfusion(){
        selfCheck();
        return config.getProperty("dragpumpflow_singlevalue","0");
    }

    //压力泵连接方式,"pressurepumpTrans"
    public boolean setPressurePumpTrans(DeviceTransEnum trans) {
        selfCheck();
        return config.setProperty("pressurepumpTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getPressurePumpTrans(){
        selfCheck();
        String trans = config.getProperty("pressurepumpTrans", "0");
        // Same transport round trip under pressurepumpTrans.
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    //压力泵IP连接
    public boolean setPressurePumpIp(String device, int baudrate) {
        selfCheck();
        // Writes the same two keys getPressurePumpSerial reads, so this is how that connection
        // gets set.
        boolean ret = config.setProperty("pressurepumpSerial", device);
        boolean ret1 = config.setProperty("pressurepumpBaudrate", String.valueOf(baudrate));
        return ret && ret1;
    }

    public DeviceConnection getPressurePumpSerial(){
        selfCheck();
        String device = config.getProperty("pressurepumpSerial", "");
        String baudrate = config.getProperty("pressurepumpBaudrate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }


    public boolean setPressureActive(int active) {
        selfCheck();
        // Stores the int as given; getPressureActive maps it through DeviceActiveEnum.fromInt.
        return config.setProperty("pressurepumpActive", String.valueOf(active));
    }

    public DeviceActiveEnum getPressureActive() {
        selfCheck();
        String active = config.getProperty("pressurepumpActive", "0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }
    public int getPressureAddress() {
        selfCheck();
        // Parsed as an int with fallback "1", while setPressureAddress accepts any text, so text
        // that is not a plain integer makes this throw.
        String type = config.getProperty("pressurepumpAddress", "1");
        return Integer.parseInt(type);
    }
    public boolean setPressureType(int type) {
        selfCheck();
        // Read back by getPressureType, which parses pressurepumpType with fallback "0".
        return config.setProperty("pressurepumpType", String.valueOf(type));
    }

    public boolean setPressureAddress(String address) {
        selfCheck();
        return config.setProperty("pressurepumpAddress", address);
    }

    //刀盘水平角度
    public boolean setCarhorizontal(String carhorizontal){
        selfCheck();
        // Kept as text; no angle conversion happens here or in getCarhorizontal.
        return config.setProperty("carhorizontal", carhorizontal);
    }
    public String getCarhorizontal(){
        selfCheck();
        return  config.getProperty("carhorizontal", "0");
    }

//展幅流量换算
     public boolean setoffsetdata(String offsetdata) {
         selfCheck();
         // Stored and returned as raw text with fallback "0"; this class does not interpret the
         // conversion data.
         return config.setProperty("offsetdata", offsetdata);
     }
     public String getoffsetdata(){
        selfCheck();
         return  config.getProperty("offsetdata", "0");
     }
    //桩号数据的修改
    public boolean setLocation(String Location) {
        selfCheck();
        // Stored as raw text under the key location and returned unchanged by getLocation.
        return config.setProperty("location", Location);
    }
    public String getLocation() {
        selfCheck();
        return  config.getProperty("location", "0");
    }

    //小板子轮子距离
    public boolean setDistance(String distance){
        selfCheck();
        // The key distance is separate from distance1 and distance2; no setter here writes more
        // than one of them.
        return config.setProperty("distance", distance);
    }
    public String getDistance() {
        selfCheck();
        return config.getProperty("distance", "0");
    }

    public int getPressureType() {
        selfCheck();
        String type = config.getProperty("pressurepumpType", "0");
        // Pairs with setPressureType; a non-integer stored value throws NumberFormatException.
        return Integer.parseInt(type);
    }

    //存储压力泵侧面刮刀实际控制数据
    public boolean setSidepanelElectric(String sidepanel){
        selfCheck();
        // The control data is kept as one text value; this class neither splits nor parses it.
        return config.setProperty("pressurepumpSidepanel", sidepanel);
    }
    public  String getSidepanelElectric() {
        selfCheck();
        return config.getProperty("pressurepumpSidepanel", "0");
    }

    //存储压力泵扩展喷浆实际控制数据
    public boolean setExpansionsprayElectric(String expansionspray){
        selfCheck();
        // Stored as one text value, like the side-panel data, and returned unchanged with fallback
        // "0".
        return config.setProperty("pressurepumpExpansionspray", expansionspray);
    }


    public  String getExpansionsprayElectric() {
        selfCheck();
        return config.getProperty("pressurepumpExpansionspray", "0");
    }




    public boolean setPullTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("pullTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getPullTrans(){
        selfCheck();
        String trans = config.getProperty("pullTrans", "0");
        // Same transport round trip under pullTrans.
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    public DeviceConnection getPullSerial(){
        selfCheck();
        String device = config.getProperty("PULLPortName", "");
        String baudrate = config.getProperty("PULLBaudRate", "0");
        // Same two-key serial layout as the other devices, under PULLPortName and PULLBaudRate,
        // which setPullSerial writes.
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public boolean setPullSerial(String device, int baudrate){
        selfCheck();
        boolean ret = config.setProperty("PULLPortName", device);
        boolean ret1 = config.setProperty("PULLBaudRate", String.valueOf(baudrate));
        return ret && ret1;
    }




    public boolean setElectricTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("electricTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getElectricTrans(){
        selfCheck();
        String trans = config.getProperty("electricTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    public boolean setElectricActive(int active){
        selfCheck();
        // The active flag goes under the key electricType, which getElectricActive reads and maps
        // with DeviceActiveEnum.fromInt.
        return config.setProperty("electricType", String.valueOf(active));
    }
    public DeviceActiveEnum getElectricActive() {
        selfCheck();
        String active = config.getProperty("electricType", "0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }
    public DeviceConnection getElectricSerial(){
        selfCheck();
        String device = config.getProperty("ELECTRICPortName", "");
        String baudrate = config.getProperty("ELECTRICBaudRate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public boolean setElectricSerial(String device, int baudrate){
        selfCheck();
        boolean ret = config.setProperty("ELECTRICPortName", device);
        boolean ret1 = config.setProperty("ELECTRICBaudRate", String.valueOf(baudrate));
        return ret && ret1;
    }
    public boolean setElectricTarget(String target){
        selfCheck();
        return config.setProperty("ELECTRICTarget", target);
    }
    public String getElectricTarget(){
        selfCheck();
        return config.getProperty("ELECTRICTarget", "0");
    }

    public String getElectricThreshold(String scale){
        String ret;
        // scale only picks the fallback used when ELECTRIC_threshold is unset: "DEFAULT_SCALE"
        // gives "1", anything else gives "0", and a stored value is returned in both cases. A null
        // scale throws NullPointerException at equals before the store is touched.
        if (scale.equals("DEFAULT_SCALE") ) {
            selfCheck();
            ret = config.getProperty("ELECTRIC_threshold", "1");
        } else {
            selfCheck();
            ret = config.getProperty("ELECTRIC_threshold", "0");
        }
        return ret;
    }

    public String getPressureThreshold(String scale){
        String ret;
        // Same rule for pressurepump_threshold: with the key unset,
        // getPressureThreshold("DEFAULT_SCALE") yields "1" and getPressureThreshold("x") yields
        // "0".
        if (scale.equals("DEFAULT_SCALE") ) {
            selfCheck();
            ret = config.getProperty("pressurepump_threshold", "1");
        } else {
            selfCheck();
            ret = config.getProperty("pressurepump_threshold", "0");
        }
        return ret;
    }

    public boolean setElectricThreshold(String electricthreshold) {
        selfCheck();
        // Writes ELECTRIC_threshold, the key both branches of getElectricThreshold read. Once it
        // is set, the scale argument no longer changes that getter's result.
        return config.setProperty("ELECTRIC_threshold", electricthreshold);
    }

    public String getElectricWork(){
        selfCheck();
        return config.getProperty("electricWork", "0");
    }
    public boolean setElectricWork(String electricwork){
        selfCheck();
        return config.setProperty("electricWork", electricwork);
    }
//液压控制
    public String getElectricHydraulic(){
        selfCheck();
        // Raw text under electrichydraulic, fallback "0".
        return config.getProperty("electrichydraulic", "0");
    }
    public boolean setElectricHydraulic(String electricwork) {
        selfCheck();
        // The parameter is named electricwork, but the value goes to electrichydraulic, not
        // electricWork.
        return config.setProperty("electrichydraulic", electricwork);
    }
    public String getElectricWarn(){
        selfCheck();
        // The key is spelled electricWarning, which setElectricWarn also writes.
        return config.getProperty("electricWarning", "0");
    }
    public boolean setElectricWarn(String electricwarn){
        selfCheck();
        return config.setProperty("electricWarning", electricwarn);
    }

    public boolean setEncoderTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("encoderTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getEncoderTrans(){
        selfCheck();
        String trans = config.getProperty("encoderTrans", "0");
        // Same transport round trip under encoderTrans.
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    public boolean setEncoderActive(int active){
        selfCheck();
        return config.setProperty("encoderActive", String.valueOf(active));
    }
    public DeviceActiveEnum getEncoderActive() {
        selfCheck();
        String active = config.getProperty("encoderActive", "0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }
    public boolean setEncoderType(int type) {
        selfCheck();
        return config.setProperty("encoderType", String.valueOf(type));
    }
    public boolean setEncoderAddress(String address) {
        selfCheck();
        // Any text is stored, but getEncoderAddress parses it as an int with fallback "1", so
        // non-numeric text throws on read.
        return config.setProperty("encoderAddress", address);
    }


    public int getEncoderType() {
        selfCheck();
        String type = config.getProperty("encoderType", "0");
        return Integer.parseInt(type);
    }
    public int getEncoderAddress() {
        selfCheck();
        String type = config.getProperty("encoderAddress", "1");
        // Throws NumberFormatException for stored text that setEncoderAddress accepted but that is
        // not a plain integer.
        return Integer.parseInt(type);
    }
    public DeviceConnection getEncoderSerial(){
        selfCheck();
        String device = config.getProperty("encoderPortName", "");
        // Reads the encoderPortName and encoderBaudRate pair that setEncoderSerial writes.
        String baudrate = config.getProperty("encoderBaudRate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public boolean setEncoderSerial(String device, int baudrate){
        selfCheck();
        boolean ret = config.setProperty("encoderPortName", device);
        boolean ret1 = config.setProperty("encoderBaudRate", String.valueOf(baudrate));
        return ret && ret1;
    }
    public float getEncoderUnit(){
        selfCheck();
        String unit = config.getProperty("encoderUnit", "0");
        // setEncoderUnit writes String.valueOf(float), so 0.25f is stored as "0.25" and parses
        // back to 0.25f; the fallback "0" gives 0.0f.
        return Float.parseFloat(unit);
    }
    public boolean setEncoderUnit(float unit){
        selfCheck();
        return config.setProperty("encoderUnit", String.valueOf(unit));
    }
    public float getEncoderBase(){
        selfCheck();
        String base = config.getProperty("encoderBase", "0");
        // Same float round trip as getEncoderUnit, under encoderBase.
        return Float.parseFloat(base);
    }
    public boolean setEncoderBase(float base){
        selfCheck();
        return config.setProperty("encoderBase", String.valueOf(base));
    }


//存储钢轨高度
    public float getRunOfSteel() {
        selfCheck();
        // Stored under eetterrain_runofsteel, the key setRunOfSteel writes; fallback "0" gives
        // 0.0f.
        String base = config.getProperty("eetterrain_runofsteel", "0");
        return Float.parseFloat(base);
    }

      public boolean setRunOfSteel(float runofsteel) {
        selfCheck();
        return config.setProperty("eetterrain_runofsteel", String.valueOf(runofsteel));
    }


    //gps1到刮刀的垂直高度
    public float getGps1DltaTransducer() {
        selfCheck();
        // The GPS1 vertical height is read from eetterrain_elevation, the same key
        // setGps1DltaTransducer writes.
        String base = config.getProperty("eetterrain_elevation", "0");
        return Float.parseFloat(base);
    }

    public boolean setGps1DltaTransducer(float elecation) {
        selfCheck();
        return config.setProperty("eetterrain_elevation", String.valueOf(elecation));
    }

    //获取gps3到刮刀的坡道垂直高度
    public float getGps3ToTipDltaTransducer() {
        selfCheck();
        // The GPS3-to-tip slope height uses eetterrain_gps3totip, shared with
        // setGps3ToTipDltaTransducer.
        String base = config.getProperty("eetterrain_gps3totip", "0");
        return Float.parseFloat(base);
    }

    public boolean setGps3ToTipDltaTransducer(float value) {
        selfCheck();
        return config.setProperty("eetterrain_gps3totip", String.valueOf(value));
    }

    //gps3到刮刀的垂直高度
    public float getGps3DltaTransducer() {
        selfCheck();
        // Reads et_terrain_clearance, whose prefix differs from the eetterrain_* keys around it;
        // setGps3DltaTransducer writes the same key.
        String base = config.getProperty("et_terrain_clearance", "0");
        return Float.parseFloat(base);
    }

    public boolean setGps3DltaTransducer(float elecation) {
        selfCheck();
        return config.setProperty("et_terrain_clearance", String.valueOf(elecation));
    }


    //桩号模式
public boolean setPileModes(String PileModes){
        selfCheck();
      // Pile mode text goes under flowmeter_Models. The key shares the flowmeter prefix with the
      // flow meter settings below, but nothing else reads or writes it.
      return   config.setProperty("flowmeter_Models", PileModes);
}
	public String getPileModes(){
    selfCheck();
   return config.getProperty("flowmeter_Models", "0");
}
//定位等级
	public boolean setRanks(String Ranks){
	    selfCheck();
	    // The positioning rank is kept as text under flowmeterRanks and returned as stored, with
	    // fallback "0".
	    return config.setProperty("flowmeterRanks",Ranks);
}
public String getRanks(){
    selfCheck();
    return config.getProperty("flowmeterRanks", "0");
}

    public int getFlowMeterType() {
        selfCheck();
        String type = config.getProperty("flowmeterType", "0");
        // Integer parse of flowmeterType with fallback "0"; setFlowMeterType writes it from an
        // int.
        return Integer.parseInt(type);
    }
    public int getFlowMeterAddress() {
        selfCheck();
        String type = config.getProperty("flowmeterAddress", "1");
        // setFlowMeterAddress takes text, so anything that is not a plain integer makes this parse
        // throw; the fallback is "1".
        return Integer.parseInt(type);
    }
    public boolean setFlowMeterTrans(DeviceTransEnum trans) {
        selfCheck();
        return config.setProperty("flowmeterTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getFlowMeterTrans() {
        selfCheck();
        String trans = config.getProperty("flowmeterTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    public boolean setFlowMeterActive(int active) {
        selfCheck();
        return config.setProperty("flowmeterActive", String.valueOf(active));
    }
    public boolean setFlowMeterType(int type) {
        selfCheck();
        return config.setProperty("flowmeterType", String.valueOf(type));
    }
    public boolean setFlowMeterAddress(String address ) {
        selfCheck();
        return config.setProperty("flowmeterAddress", address);
    }

    public DeviceActiveEnum getFlowMeterActive() {
        selfCheck();
        String active = config.getProperty("flowmeterActive", "0");
        // Maps the stored int through DeviceActiveEnum.fromInt; setFlowMeterActive stores it
        // unchecked.
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }
    //下面设置串口
    public boolean setFlowMeterIp(String device,int baudrate) {
        selfCheck();
        // Writes flowmeterSerial and flowmeterBaudrate, the keys getFlowMeterSerial reads, so this
        // setter and that getter form one setting.
        boolean ret = config.setProperty("flowmeterSerial", device);
        boolean ret1 = config.setProperty("flowmeterBaudrate", String.valueOf(baudrate));
        return ret && ret1;
    }
    public DeviceConnection getFlowMeterSerial() {
        selfCheck();
        String device = config.getProperty("flowmeterSerial", "");
        String baudrate = config.getProperty("flowmeterBaudrate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }



    public boolean setSysTrans(DeviceTransEnum trans) {
        selfCheck();
        return config.setProperty("sysTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getSysTrans() {
        selfCheck();
        String trans = config.getProperty("sysTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    public DeviceConnection getSysSerial() {
        selfCheck();
        // Built from the two keys setSysSerial writes together; the rate is parsed with
        // Integer.parseInt.
        String device = config.getProperty("sysSerial", "");
        String baudrate = config.getProperty("sysBaudrate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public boolean setSysSerial(String device, int baudrate) {
        selfCheck();
        boolean ret = config.setProperty("sysSerial", device);
        boolean ret1 = config.setProperty("sysBaudrate", String.valueOf(baudrate));
        return ret && ret1;
    }

    public boolean setUploadTrans(DeviceTransEnum trans) {
        selfCheck();
        return config.setProperty("uploadTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getUploadTrans() {
        selfCheck();
        String trans = config.getProperty("uploadTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    public DeviceConnection getUploadSerial() {
        selfCheck();
        // Reads uploadSerial and uploadBaudrate, the pair setUploadSerial writes.
        String device = config.getProperty("uploadSerial", "");
        String baudrate = config.getProperty("uploadBaudrate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public boolean setUploadSerial(String device, int baudrate) {
        selfCheck();
        boolean ret = config.setProperty("uploadSerial", device);
        boolean ret1 = config.setProperty("uploadBaudrate", String.valueOf(baudrate));
        return ret && ret1;
    }

    public boolean setHallTrans(DeviceTransEnum trans) {
        selfCheck();
        return config.setProperty("hallTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getHallTrans() {
        selfCheck();
        String trans = config.getProperty("hallTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    public DeviceConnection getHallSerial() {
        selfCheck();
        // Reads hallSerial and hallBaudrate, the pair setHallSerial writes.
        String device = config.getProperty("hallSerial", "");
        String baudrate = config.getProperty("hallBaudrate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public boolean setHallSerial(String device, int baudrate) {
        selfCheck();
        boolean ret = config.setProperty("hallSerial", device);
        boolean ret1 = config.setProperty("hallBaudrate", String.valueOf(baudrate));
        return ret && ret1;
    }

    public boolean setSixentsTrans(DeviceTransEnum trans) {
        selfCheck();
        // These settings use the key prefix sdcCors rather than the method names, so they appear
        // under sdcCors* in the store.
        return config.setProperty("sdcCorsTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getSixentsTrans() {
        selfCheck();
        String trans = config.getProperty("sdcCorsTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    public DeviceConnection getSixentsSerial() {
        selfCheck();
        String device = config.getProperty("sdcCorsSerialName", "");
        // The rate key is spelled sdcCorsBadurate, matching setSixentsSerial.
        String baudrate = config.getProperty("sdcCorsBadurate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public boolean setSixentsSerial(String device, int baudrate) {
        selfCheck();
        boolean ret = config.setProperty("sdcCorsSerialName", device);
        boolean ret1 = config.setProperty("sdcCorsBadurate", String.valueOf(baudrate));
        return ret && ret1;
    }

    public boolean setSixentsAk(String ak) {
        selfCheck();
        // Stored and returned as the exact text given, with an empty fallback; the same holds for
        // the As and Sn values below.
        return config.setProperty("sdcCorsAk", ak);
    }
    public String getSixentsAk() {
        selfCheck();
        return config.getProperty("sdcCorsAk", "");
    }

    public boolean setSixentsAs(String as) {
        selfCheck();
        return config.setProperty("sdcCorsAs", as);
    }
    public String getSixentsAs() {
        selfCheck();
        return config.getProperty("sdcCorsAs", "");
    }

    public boolean setSixentsSn(String sn) {
        selfCheck();
        return config.setProperty("sdcCorsSn", sn);
    }
    public String getSixentsSn() {
        selfCheck();
        return config.getProperty("sdcCorsSn", "");
    }
    public boolean setSixentsMount(String mount){
        selfCheck();
        return config.setProperty("sdcCorsMountPoint", mount);
    }
    public String getSixentsMount(){
        selfCheck();
        // Returns the stored mount point, or the fixed text shown when the key is unset.
        return config.getProperty("sdcCorsMountPoint", "RTCM33_GRCEJ");
    }
    public boolean setSixentsType(int type) {
        selfCheck();
        return config.setProperty("sdcCorsType", String.valueOf(type));
    }
    public int getSixentsType() {
        selfCheck();
        String type = config.getProperty("sdcCorsType", "0");
        // Integer.valueOf returns a boxed Integer that is unboxed to int; it throws
        // NumberFormatException on the same inputs as parseInt.
        return Integer.valueOf(type);
    }
    
    public boolean setIotTrans(DeviceTransEnum trans) {
        selfCheck();
        return config.setProperty("iotTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getIotTrans() {
        selfCheck();
        String trans = config.getProperty("iotTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public boolean setIotSerial(String device, int baudrate) {
        selfCheck();
        boolean ret = config.setProperty("iotSerialName", device);
        // The rate key is spelled iotBadurate, the same spelling getIotSerial reads.
        boolean ret1 = config.setProperty("iotBadurate", String.valueOf(baudrate));
        return ret && ret1;
    }
    public DeviceConnection getIotSerial() {
        selfCheck();
        String device = config.getProperty("iotSerialName", "");
        String baudrate = config.getProperty("iotBadurate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setIotProductId(String productId) {
        selfCheck();
        // The product id is kept as text and returned unchanged by getIotProductId.
        return config.setProperty("iotProductId", productId);
    }
    public String getIotProductId() {
        selfCheck();
        return config.getProperty("iotProductId", "");
    }

    public boolean setIotDeviceName(String deviceName) {
        selfCheck();
        return config.setProperty("iotDeviceName", deviceName);
    }
    public String getIotDeviceName() {
        selfCheck();
        return config.getProperty("iotDeviceName", "");
    }

    public boolean setIotDevicePsk(String devicePsk) {
        selfCheck();
        // The pre-shared key text is written as given and read back as given, with an empty
        // fallback.
        return config.setProperty("iotDevicePsk", devicePsk);
    }
    public String getIotDevicePsk() {
        selfCheck();
        return config.getProperty("iotDevicePsk", "");
    }

    //产品名称
    public String  getProduceName(){
        selfCheck();
        // The product name sits under the key produce, with an empty fallback.
        return config.getProperty("produce", "");
    }

    public boolean setProduceName(String value) {
        selfCheck();
        return config.setProperty("produce", value);
    }

    //公司
    public String  getCompanyName(){
        selfCheck();
        return config.getProperty("company", "");
    }

    public boolean setCompanyName(String value) {
        selfCheck();
        return config.setProperty("company", value);
    }

    public String getCompanyAddress(){
        selfCheck();
        // The address sits under the plain key address, with an empty fallback; setCompanyAddress
        // writes the same key.
        return config.getProperty("address", "");
    }
    public boolean setCompanyAddress(String value) {
        selfCheck();
        return config.setProperty("address", value);
    }

    //两个记录左右轮子距离
    public String getDistance1() {
        selfCheck();
        // distance1 and distance2 are independent keys; each setter writes only its own.
        return config.getProperty("distance1", "0");
    }

    public boolean setDistance1(String distance) {
        selfCheck();
        return config.setProperty("distance1", distance);
    }

    public boolean setDistance2(String distance) {
        selfCheck();
        return config.setProperty("distance2", distance);
    }

    public String getDistance2() {
        selfCheck();
        return config.getProperty("distance2", "0");
    }

    //设置车陀类型
    public boolean setPadType(int type){
        selfCheck();
        // Stored as int text, which getPadType parses straight back with fallback "0".
        return config.setProperty("padType", String.valueOf(type));
    }
    public int getPadType() {
        selfCheck();
        return Integer.parseInt(config.getProperty("padType", "0"));
    }

}
