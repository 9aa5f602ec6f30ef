/*
 * Drives the card list, face registration and the face library's preview fragment under
 * Robolectric against the test backend reached through server, checking both the widgets and the
 * rows that server.store() ends up holding. Each card test logs in the one-child account and opens
 * its screen from home, then polls with await, because every list and toast follows an
 * asynchronous reply. The private helpers at the end read rows by building each view straight from
 * the list adapter, so they see what the adapter holds even though no layout pass runs.
 */
package com.draroren.xqjyp.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.arcsoft.face.ErrorInfo;
import com.draroren.xqjyp.AppTestBase;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.func.mine.EditCardInfoActivity;
import com.draroren.xqjyp.func.mine.registerface.FaceInfoActivity;
import com.draroren.xqjyp.server.Store;
import com.galdania.facelib.widget.FRFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Attendance cards: J94 list, J95 add, J96 delete; J98 face registration and J99 the face library's preview widget
 *  (the engine stand-in refuses activation). */
public class CardsTest extends AppTestBase {

    @Test
    public void listAddAndDeleteCards() throws Exception {
        EditCardInfoActivity cards = openCards();
        assertEquals("卡号列表", text(cards, R.id.tv_title));
        // The seed holds exactly one card for this child, and comparing whole lists also checks
        // the order.
        await(() -> numbers(cards).equals(List.of("3056781234")));

        AlertDialog add = addDialog(cards);
        number(add).setText("12345678");
        // The add goes out asynchronously, so the list is polled until the new number appears
        // after the existing card.
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> numbers(cards).equals(List.of("3056781234", "12345678")));
        assertEquals("添加成功", latestToast());
        // With the bank option not chosen, the card is stored with card_type 1 and tied to the
        // logged-in child, id 1.
        Map<String, Object> card = server.store().first("cards", "card_number", "12345678");
        assertEquals(1, Store.num(card.get("childid")));
        assertEquals(1, Store.num(card.get("card_type")));

        ListView list = cards.findViewById(R.id.listView);
        // Row 0 is the seeded card; the first child of its first child is the control that asks
        // for a delete confirmation.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        click(((ViewGroup) row.getChildAt(0)).getChildAt(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> numbers(cards).equals(List.of("12345678")));
        assertEquals("删除成功", latestToast());
        assertNull(server.store().first("cards", "card_number", "3056781234"));

        // Long-pressing the remaining row is the second way to delete; the listener is called
        // directly because no touch events run here.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With no cards left the empty image replaces the list, which is set to GONE rather than
        // shown empty.
        await(() -> cards.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        // Selecting by childid proves that no card of this child remains, not merely that one
        // number is gone.
        assertTrue(server.store().select("cards", "childid", 1).isEmpty());

        // Once the backend is stopped, opening the screen must end in the generic error toast, and
        // the latest dialog must no longer be showing.
        stopBackend();
        open(EditCardInfoActivity.class);
        await(() -> "出错了，请稍后再试".equals(latestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addCardRefusesBadNumbers() throws Exception {
        EditCardInfoActivity cards = openCards();
        await(() -> numbers(cards).size() == 1);
        AlertDialog add = addDialog(cards);
        // An empty number is refused with a toast before any request is made.
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("IC卡号不能为空！", latestToast());
        // A leading zero is rejected while typing, not on submit: the toast appears and the field
        // is cleared again.
        number(add).setText("0123");
        assertEquals("卡号不能以0开始!", latestToast());
        assertEquals("", number(add).getText().toString());

        ((RadioButton) add.findViewById(R.id.rb_attend_bank)).setChecked(true);
        // With the bank option checked, the number has to pass the app's bank-number check; this
        // one fails it.
        number(add).setText("6222020000001234");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("银行卡号校验失败，请核对后重新输入！", latestToast());
        // A refused number leaves the dialog open so the user can correct it.
        assertTrue(add.isShowing());
        number(add).setText("4111111111111111");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> numbers(cards).contains("4111111111111111"));
        // The accepted bank number is stored with card_type 2, against 1 for the RFID type.
        assertEquals(2, Store.num(server.store().first("cards", "card_number", "4111111111111111").get("card_type")));

        AlertDialog again = addDialog(cards);
        // A new add dialog starts on the type that was chosen last time.
        assertTrue(((RadioButton) again.findViewById(R.id.rb_attend_bank)).isChecked());
        ((RadioButton) again.findViewById(R.id.rb_attend_rfid)).setChecked(true);
        number(again).setText("3056785678");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This number is already bound in the seeded data, so the backend refuses it; the table
        // still holds 4 rows and the list is unchanged.
        await(() -> "该卡号已被绑定".equals(latestToast()));
        assertEquals(4, server.store().table("cards").size());
        assertEquals(List.of("3056781234", "4111111111111111"), numbers(cards));
    }

    @Test
    public void registeringAFaceEndsInTheEngineError() throws Exception {
        logInOneChild();
        // Camera, storage and phone-state permissions are granted up front so the screen never
        // stops on a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // On a device the app's external files lie under the external storage root that the FileProvider shares.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // A made-up camera activity is registered for ACTION_IMAGE_CAPTURE with the default
        // category, so the capture intent resolves to a handler and can be started.
        ComponentName camera = new ComponentName("com.example.camera", "Camera");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capturing);
        FaceInfoActivity face = fromHome("人脸注册");
        // Settling lets the screen load and show the stored registration before it is checked.
        settle(300);
        Button register = face.findViewById(R.id.mBtnRegister);
        // The register button stays hidden until a new photo has been processed.
        assertEquals(View.INVISIBLE, register.getVisibility());
        // The registration time is formatted in the default time zone, so the expected text is
        // built the same way instead of hard-coded.
        assertEquals("注册时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1546929393000L),
                text(face, R.id.mTvRegisterdTime));

        Intent capture = takePhoto(face);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The result is handed back for the very intent the screen started, as the camera app
        // would do.
        shadowOf(face).receiveResult(capture, Activity.RESULT_OK, null);
        // The engine never initialises here, so processing ends in this toast, the button stays
        // hidden and nothing is uploaded.
        await(() -> "人脸引擎未初始化：-1".equals(latestToast()));
        assertEquals(View.INVISIBLE, register.getVisibility());
        assertTrue(server.store().table("face_uploads").isEmpty());

        // The system ends the app while the camera is open; the screen made anew still reads the photo.
        ActivityController<FaceInfoActivity> again = Robolectric.buildActivity(FaceInfoActivity.class).setup();
        // The photo is taken on the fresh instance so that the shared file exists before the
        // screen is recreated.
        takePhoto(again.get());
        again.recreate();
        // Clearing the toasts ensures the await matches only a toast produced by the recreated
        // screen.
        ShadowToast.reset();
        shadowOf(again.get()).callOnActivityResult(99, Activity.RESULT_OK, null);
        await(() -> "人脸引擎未初始化：-1".equals(latestToast()));
    }

    /** Taps 重新注册; the camera writes the photo to the shared file (the FileProvider's "external" root). */
    private static Intent takePhoto(Activity face) throws Exception {
        // Clicking the camera button starts the capture intent for a result, and that intent is
        // read back from the shadow.
        click(face.findViewById(R.id.mBtnOpenCamera));
        Intent capture = shadowOf(face).getNextStartedActivityForResult().intent;
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI path starts with "/external", which the substring strips, so "/external/x.jpg"
        // becomes "/x.jpg" below the external storage directory; REPLACE_EXISTING lets a second
        // photo overwrite the first.
        Files.copy(Paths.get("src/main/res/drawable/default_avatar.png"),
                Paths.get(Environment.getExternalStorageDirectory().getPath(), photo.getPath().substring("/external".length())), StandardCopyOption.REPLACE_EXISTING);
        return capture;
    }

    @Test
    public void facePreviewWidgetInAPlainActivitySaysItsEngineFailedAndCloses() {
        // Two camera entries are registered so that the fragment has cameras to look up when it
        // starts.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FRFragment preview = new FRFragment();
        // commitNow builds the fragment's view at once, so the engine toast already exists when it
        // is checked.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, preview).commitNow();
        // Activation is refused, and the fragment reports this with the engine's error code in the
        // toast.
        assertEquals("人脸引擎初始化失败，错误码：" + ErrorInfo.MERR_ASF_NOT_ACTIVATED, latestToast());
        // The preview stays visible even though the engine failed.
        assertEquals(View.VISIBLE, preview.getView().findViewById(R.id.previewView).getVisibility());
        // Put on the back stack, it lets go of the camera (the view's listener); shown again, it takes it anew.
        TextureView shown = preview.getView().findViewById(R.id.previewView);
        assertNotNull(shown.getSurfaceTextureListener());
        FragmentManager fragments = host.get().getSupportFragmentManager();
        // executePendingTransactions runs the replace immediately, which detaches the preview's
        // view before the listener is checked.
        fragments.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        fragments.executePendingTransactions();
        assertNull(shown.getSurfaceTextureListener());
        fragments.popBackStackImmediate();
        // The view is looked up again after the pop because returning from the back stack can
        // rebuild it.
        assertNotNull(((TextureView) preview.getView().findViewById(R.id.previewView)).getSurfaceTextureListener());
        // Closing releases the camera and the engine, though neither ever started.
        host.destroy();
    }

    /**
     * Logging in first ties the card list to the one seeded child before home opens the card
     * screen.
     */
    private static EditCardInfoActivity openCards() throws Exception {
        logInOneChild();
        return fromHome("考勤卡");
    }

    /**
     * The add dialog is taken to be the newest dialog, so nothing else may open a dialog in
     * between.
     */
    private static AlertDialog addDialog(Activity cards) {
        click(cards.findViewById(R.id.tv_right));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static EditText number(Dialog add) {
        return add.findViewById(R.id.et_card_number);
    }

    /**
     * Each row is built with a null convertView and read through its number field, so the list
     * comes back in adapter order without any layout.
     */
    private static List<String> numbers(Activity cards) {
        ListView list = cards.findViewById(R.id.listView);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            numbers.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_card_number)).getText().toString());
        }
        return numbers;
    }
}
