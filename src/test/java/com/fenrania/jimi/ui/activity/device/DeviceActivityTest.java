/*
 * Tests the device settings screens: the encoder screen on its TCP, TCP-server and file pages, and
 * the trans, sys, pull and radio screens. Each test writes settings through ConfigUtil and builds
 * a screen. It checks which ViewFlipper page opened and what its fields show. Then it edits a
 * field, presses save and checks the toast, the saved settings and whether the SsmNode holds a
 * node under the screen's key. Peer endpoints give local addresses to connect to or to collide
 * with. The same six keys are unregistered before and after every test, so a node found after a
 * save was registered during that test.
 */
package com.fenrania.jimi.ui.activity.device;

import static com.fenrania.jimi.ui.activity.Ui.click;
import static com.fenrania.jimi.ui.activity.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.fenrania.jimi.R;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.Peer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

    /**
     * The tests look up and unregister sensor nodes by key on this SsmNode from the CanBus
     * instance.
     */
    private final SsmNode ssm = CanBus.Instance().getSsm();

    @Before
    @After
    public void closeServers() {
        for (String key : new String[]{"SSM_ENCODER", "SSM_INCLINATION", "SSM_TRANS", "SSM_SYS", "SSM_PULL", "SSM_RADIO"}) {
            ssm.unRegister(key);
        }
    }

    /** The field id on the flipper page shown. */
    static EditText field(Activity a, int flipper, int id) {
        // The field is searched inside getCurrentView because several flipper pages carry the same
        // ids; findViewById on the activity returns the first match in the tree, which may sit on
        // a hidden page.
        return ((ViewFlipper) a.findViewById(flipper)).getCurrentView().findViewById(id);
    }

    static int shown(Activity a, int flipper) {
        // Page numbers differ by screen for the same transport: TCP opens page 3 on the encoder
        // screen, page 2 on the trans screen and page 1 on the sys screen.
        return ((ViewFlipper) a.findViewById(flipper)).getDisplayedChild();
    }

    static String[] hostPort(Peer peer) {
        // Index 0 of the result is the host and index 1 the port, still as a string.
        return peer.address().split(":");
    }

    @Test
    public void encoderOpensOnItsTcpFormRefusesEmptyOrTakenAddressesAndRestartsOnSave() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        // The inclinometer server provides a port that the inclination node will hold, so the
        // encoder can be refused on it; the encoder server provides the port for the save that
        // succeeds.
        try (Peer inclinometer = Peer.tcpServer(); Peer encoder = Peer.tcpServer()) {
            config.setAngleSerial(hostPort(inclinometer)[0], Integer.parseInt(hostPort(inclinometer)[1]));
            config.setAngleTrans(DeviceTransEnum.TCP);
            // The inclination node is started on the inclinometer's port before the screen opens,
            // so that port is already in use when the encoder save tries it.
            ssm.initInclinationServer();
            config.setEncoderSerial("127.0.0.1", 7001);
            config.setEncoderAddress("1");
            config.setEncoderTrans(DeviceTransEnum.TCP);
            EncoderDeviceActivity a = Robolectric.buildActivity(EncoderDeviceActivity.class).setup().get();
            int flipper = R.id.viewflipper_encoder_device;
            // With TCP saved, the screen opens on page 3 with the saved host and port filled in.
            assertEquals(3, shown(a, flipper));
            assertEquals("127.0.0.1", field(a, flipper, R.id.et_trans_ip).getText().toString());
            assertEquals("7001", field(a, flipper, R.id.et_trans_port).getText().toString());

            // An empty IP is refused first; the next save uses the port held by the inclination
            // node, and after that refusal no encoder node is registered.
            field(a, flipper, R.id.et_trans_ip).setText("");
            click(a, R.id.btn_save_encoder_device);
            assertEquals("IP内容不能为空", toast());
            field(a, flipper, R.id.et_trans_ip).setText("127.0.0.1");
            field(a, flipper, R.id.et_trans_port).setText(hostPort(inclinometer)[1]);
            click(a, R.id.btn_save_encoder_device);
            assertEquals("当前通讯被占用", toast());
            assertNull(ssm.get("SSM_ENCODER"));

            field(a, flipper, R.id.et_trans_port).setText(hostPort(encoder)[1]);
            click(a, R.id.btn_save_encoder_device);
            assertEquals("保存成功！", toast());
            // The saved port is read back through getBaudrate on the encoder setting.
            assertEquals(Integer.parseInt(hostPort(encoder)[1]), config.getEncoderSerial().getBaudrate());
            assertNotNull(ssm.get("SSM_ENCODER"));
            encoder.connect();
        }
    }

    @Test
    public void encoderTcpServerPageSavesWhatItShows() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setEncoderSerial("127.0.0.1", 7002);
        config.setEncoderTrans(DeviceTransEnum.CLOSE);
        EncoderDeviceActivity a = Robolectric.buildActivity(EncoderDeviceActivity.class).setup().get();
        NiceSpinner trans = a.findViewById(R.id.sp_trans);
        // Switching to TCP server, then TCP, then TCP server again makes the screen change page
        // twice and land on page 2, so the save below has to take its values from the page shown.
        trans.setSelectedIndex(DeviceTransEnum.TCPSERVER.getType());
        trans.setSelectedIndex(DeviceTransEnum.TCP.getType());
        trans.setSelectedIndex(DeviceTransEnum.TCPSERVER.getType());
        int flipper = R.id.viewflipper_encoder_device;
        assertEquals(2, shown(a, flipper));
        int port;
        // A client peer is opened and closed only to take a port number from its address.
        try (Peer free = Peer.tcpClient()) {
            port = Integer.parseInt(hostPort(free)[1]);
        }
        field(a, flipper, R.id.et_trans_port).setText(String.valueOf(port));
        click(a, R.id.btn_save_encoder_device);
        assertEquals("保存成功！", toast());
        // The save stores both the typed port and TCPSERVER as the transport.
        assertEquals(port, config.getEncoderSerial().getBaudrate());
        assertEquals(DeviceTransEnum.TCPSERVER, config.getEncoderTrans());
    }

    @Test
    public void encoderFileIsSavedAgainWhileTheEncoderReadsItAndPickedByItsPath() throws Exception {
        // The temp file's absolute path goes in the slot that holds the host for TCP, with 1000 as
        // the second value.
        File file = Files.createTempFile("encoder", ".txt").toFile();
        ConfigUtil config = ConfigUtil.getInstance();
        config.setEncoderSerial(file.getAbsolutePath(), 1000);
        config.setEncoderAddress("1");
        config.setEncoderTrans(DeviceTransEnum.File);
        // The encoder node is started on the file before the screen opens, so the save below runs
        // while the node reads that file.
        ssm.initEncoderServer();
        EncoderDeviceActivity a = Robolectric.buildActivity(EncoderDeviceActivity.class).setup().get();
        // The File transport opens page 4, and saving it unchanged must succeed.
        assertEquals(4, shown(a, R.id.viewflipper_encoder_device));
        click(a, R.id.btn_save_encoder_device);
        assertEquals("保存成功！", toast());

        // a file picked through a content provider shows its file system path
        Robolectric.setupContentProvider(PickedFiles.class, "files.test");
        // The pick result is delivered by calling onActivityResult directly with request code 1
        // and RESULT_OK; the path expected is /sdcard/ plus the URI's last segment, as PickedFiles
        // builds it.
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files.test/document/encoder.txt")));
        assertEquals("/sdcard/encoder.txt", field(a, R.id.viewflipper_encoder_device, R.id.et_trans_file).getText().toString());
    }

    /** A file provider whose _data column is /sdcard/ and the URI's last segment. */
    public static class PickedFiles extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // addRow needs as many values as the cursor has columns, so this answers only a
            // projection of exactly one column, such as _data; a null projection cannot build the
            // cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/" + uri.getLastPathSegment()});
            return cursor;
        }

        /**
         * The remaining methods do nothing, since the tests only query this provider.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Types a port past an int into the page shown and saves; the screen answers with message. */
    static void refused(Activity a, int flipper, int save, String message) {
        // 99999999999 is past Integer.MAX_VALUE (2147483647), so it cannot be parsed as an int;
        // the screen is expected to answer with a toast.
        field(a, flipper, R.id.et_trans_port).setText("99999999999");
        // click idles the main looper, so the toast read next is the one this save produced.
        click(a, save);
        assertEquals(message, toast());
    }

    @Test
    public void aPortPastAnIntIsRefusedWithAMessage() {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setTransSerial("127.0.0.1", 7005);
        config.setTransTrans(DeviceTransEnum.TCP);
        TransDeviceActivity trans = Robolectric.buildActivity(TransDeviceActivity.class).setup().get();
        refused(trans, R.id.viewflipper_trans_device, R.id.btn_save_trans_device, "端口格式错误");
        ((NiceSpinner) trans.findViewById(R.id.sp_trans)).setSelectedIndex(DeviceTransEnum.TCPSERVER.getType());
        refused(trans, R.id.viewflipper_trans_device, R.id.btn_save_trans_device, "端口格式错误");
        assertEquals(DeviceTransEnum.TCP, config.getTransTrans());

        config.setSysSerial("127.0.0.1", 7006);
        config.setSysTrans(DeviceTransEnum.TCP);
        SysDeviceActivity sys = Robolectric.buildActivity(SysDeviceActivity.class).setup().get();
        // The sys screen uses its own message for the same input, and the port saved before, 7006,
        // is left unchanged.
        refused(sys, R.id.viewflipper_sys_device, R.id.btn_save_sys_device, "TCP端口格式错误");
        assertEquals(7006, config.getSysSerial().getBaudrate());

        config.setEncoderSerial("127.0.0.1", 7007);
        config.setEncoderAddress("1");
        config.setEncoderTrans(DeviceTransEnum.TCP);
        EncoderDeviceActivity encoder = Robolectric.buildActivity(EncoderDeviceActivity.class).setup().get();
        refused(encoder, R.id.viewflipper_encoder_device, R.id.btn_save_encoder_device, "端口格式错误");
    }

    @Test
    public void otherDeviceScreensOpenOnTheirSavedFormAndRestartTheirServer() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        try (Peer peer = Peer.tcpServer()) {
            config.setTransSerial(hostPort(peer)[0], Integer.parseInt(hostPort(peer)[1]));
            config.setTransTrans(DeviceTransEnum.TCP);
            TransDeviceActivity trans = Robolectric.buildActivity(TransDeviceActivity.class).setup().get();
            // The trans screen opens its TCP settings on page 2 with the peer's port filled in.
            assertEquals(2, shown(trans, R.id.viewflipper_trans_device));
            assertEquals(hostPort(peer)[1], field(trans, R.id.viewflipper_trans_device, R.id.et_trans_port).getText().toString());
            click(trans, R.id.btn_save_trans_device);
            // Saving the values shown registers a node under SSM_TRANS.
            assertNotNull(ssm.get("SSM_TRANS"));
            peer.connect();
        }

        config.setSysSerial("127.0.0.1", 7003);
        config.setSysTrans(DeviceTransEnum.TCP);
        SysDeviceActivity sys = Robolectric.buildActivity(SysDeviceActivity.class).setup().get();
        // The sys screen opens its TCP settings on page 1; the port is changed from 7003 to 7004
        // and saved.
        assertEquals(1, shown(sys, R.id.viewflipper_sys_device));
        EditText port = field(sys, R.id.viewflipper_sys_device, R.id.et_trans_port);
        assertEquals("7003", port.getText().toString());
        port.setText("7004");
        click(sys, R.id.btn_save_sys_device);
        assertEquals("保存成功", toast());
        assertEquals(7004, config.getSysSerial().getBaudrate());
        assertNotNull(ssm.get("SSM_SYS"));

        // With CLOSE saved, the pull and radio screens open on page 0, and saving leaves no node
        // under their keys; only the pull screen's toast is checked.
        config.setPullTrans(DeviceTransEnum.CLOSE);
        PullDeviceActivity pull = Robolectric.buildActivity(PullDeviceActivity.class).setup().get();
        assertEquals(0, shown(pull, R.id.viewflipper_pull_device));
        click(pull, R.id.btn_save_pull_device);
        assertEquals("已关闭", toast());
        assertNull(ssm.get("SSM_PULL"));

        config.setRadioTrans(DeviceTransEnum.CLOSE);
        RadioDeviceActivity radio = Robolectric.buildActivity(RadioDeviceActivity.class).setup().get();
        assertEquals(0, shown(radio, R.id.viewflipper_radio_device));
        click(radio, R.id.btn_save_radio_device);
        assertNull(ssm.get("SSM_RADIO"));
    }
}
