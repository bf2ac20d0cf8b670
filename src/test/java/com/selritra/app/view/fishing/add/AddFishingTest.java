/*
 * Exercises the screen for registering a new fishing spot and its view model against the test
 * server: picking and cropping photos, choosing a region and a map point, submitting, and reading
 * the stored spot back through the app's API service. Photo flows are answered by hand: the
 * chooser and UCrop requests are read off the activity and their results fed back with PNG files
 * written to disk. Other tests cover a cancelled permission request, a camera result after
 * recreation, an unreadable crop address and the order in which submit checks its fields.
 */
package com.selritra.app.view.fishing.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;

import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.SupportMapFragment;
import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.selritra.app.AccountManager;
import com.selritra.app.R;
import com.selritra.app.bean.FishingPlaceDetail;
import com.selritra.app.bean.FishingPlaceItem;
import com.selritra.app.net.NetHelper;
import com.selritra.app.view.fishing.ScreenTestSupport;
import com.selritra.app.view.location.LocationHuaWeiActivity;
import com.selritra.app.widget.WheelView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

public class AddFishingTest extends ScreenTestSupport {

    /** Picks a photo through the app's chooser, answers its UCrop request with a w×h picture, and waits for the upload. */
    static void pickAndCrop(AddFishingActivity add, int layoutId, int previewId, int w, int h) throws Exception {
        // The tap must end in a chooser started for a result, which is read back below.
        add.findViewById(layoutId).performClick();
        settle();
        ShadowActivity.IntentForResult chooser = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The picked file is 800×600; the crop output written next at w×h is what decides the
        // uploaded size.
        shadowOf(add).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(new File(add.getCacheDir(), "pick.png"), 800, 600))));
        ShadowActivity.IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // UCrop is told where to write its output; the test writes the cropped picture at that
        // path itself instead of running the crop screen.
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        picture(new File(out.getPath()), w, h);
        shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        // The preview turns visible once the upload has gone through.
        idleUntil(() -> add.findViewById(previewId).getVisibility() == View.VISIBLE);
    }

    static File picture(File file, int w, int h) throws Exception {
        // An all-black RGB image of the given size, enough for the server to report its width
        // back.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    static int servedWidth(String url) throws Exception {
        // Reads a served image to tell, by its width, which upload a URL points to.
        return ImageIO.read(new URL(url)).getWidth();
    }

    @Test
    public void registeringASpotUploadsBothPhotosAndStoresItsRegionAndPoint() throws Exception {
        login("13800000002");
        // Storage, camera and location are granted up front so no permission dialog interrupts the
        // flow.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        AddFishingActivity.start(Robolectric.buildActivity(Activity.class).get());
        AddFishingActivity add = next(AddFishingActivity.class).get();

        // The two photos get different sizes, 345×200 and 192×122, so their served widths tell
        // cover and licence apart at the end.
        pickAndCrop(add, R.id.layout_cover, R.id.img_cover, 345, 200);
        pickAndCrop(add, R.id.layout_img, R.id.img_card, 192, 122);

        add.findViewById(R.id.layout_city).performClick();
        // The province and area wheels are set by index and the city wheel left as it opens; the
        // text check below shows the region they give.
        Dialog region = ShadowDialog.getLatestDialog();
        ((WheelView) region.findViewById(R.id.wheel_province)).setSelectedIndex(10);
        ((WheelView) region.findViewById(R.id.wheel_area)).setSelectedIndex(1);
        region.findViewById(R.id.tv_sure).performClick();
        // The screen joins the region names without separators, while the stored spot keeps them
        // comma-separated.
        assertEquals("浙江省杭州市西湖区", text(add, R.id.tv_city));

        add.findViewById(R.id.layout_location).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        // The map picker is built from the very request the add screen started, so its result can
        // be fed back to that request.
        LocationHuaWeiActivity map = Robolectric.buildActivity(LocationHuaWeiActivity.class, pick.intent).setup().get();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapInCamera)).getMapAsync(m -> m.moveCamera(
                CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(30.3, 120.1)).zoom(17).build())));
        // Confirming returns the camera's target, 30.3 and 120.1, as the result read below.
        map.findViewById(R.id.tv_right).performClick();
        shadowOf(add).receiveResult(pick.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("已选择定位", text(add, R.id.tv_location));

        ((EditText) add.findViewById(R.id.edit_name)).setText("断桥夜钓塘");
        ((EditText) add.findViewById(R.id.edit_detailPath)).setText("北山路9号");
        ((EditText) add.findViewById(R.id.edit_phone)).setText("13800000002");
        ((EditText) add.findViewById(R.id.edit_info)).setText("夜钓为主");
        // Submit sends the spot for review and closes the screen on success.
        add.findViewById(R.id.tv_right).performClick();
        idleUntil(add::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());

        // The new spot is looked up through the same service the app uses, by part of its name, to
        // see what the server stored.
        FishingPlaceItem listed = NetHelper.getInstance().appService.getFishingPlace(20, 1, true, "search", "", "", "断桥")
                .execute().body().getData().getResults().get(0);
        assertEquals("浙江省,杭州市,西湖区", listed.getAddressAreaName());
        FishingPlaceDetail stored = NetHelper.getInstance().appService.queryFishingDetail(AccountManager.getInstance().getToken(), listed.getId())
                .execute().body().getData();
        assertEquals("30.3", stored.getLat());
        assertEquals("120.1", stored.getLng());
        assertEquals("北山路9号", stored.getAddressDetail());
        // The submitting user is recorded as the spot's boss.
        assertTrue(stored.isBoss());
        // Both photos went up: the cover is the spot's picture, the licence another upload.
        String pic = ViewModelProviders.of(add).get(AddFishingViewModel.class).fishingAdd.getPic();
        String license = ViewModelProviders.of(add).get(AddFishingViewModel.class).fishingAdd.getLicense();
        assertTrue(stored.getPic().endsWith("/" + pic));
        // The licence must be a separate upload, not the cover's file again.
        assertNotEquals(pic, license);
        assertEquals(345, servedWidth(stored.getPic()));
        // Swapping the cover's file name for the licence's in the served URL reaches the licence,
        // whose width of 192 shows it is the second crop.
        assertEquals(192, servedWidth(stored.getPic().replace(pic, license)));
    }

    /** A cancelled permission request changes nothing; a camera photo still reaches the crop after the screen is recreated. */
    @Test
    public void pickingSurvivesACancelledRequestAndARecreatedScreen() throws Exception {
        ActivityController<AddFishingActivity> c = Robolectric.buildActivity(AddFishingActivity.class).setup();
        c.get().findViewById(R.id.layout_cover).performClick();
        // The explanation dialog's positive button leads on to the system permission request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ShadowActivity.IntentForResult asked = shadowOf(c.get()).getNextStartedActivityForResult();
        // Empty permission and result arrays are what a cancelled request delivers.
        c.get().onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        // After the cancel nothing further is started.
        assertNull(shadowOf(c.get()).getNextStartedActivityForResult());

        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        c.get().findViewById(R.id.layout_cover).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(c.get()).getNextStartedActivityForResult();
        // The camera intent is the first initial intent offered inside the chooser.
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes its photo where the provider's path root ("cache" or "external_cache") points.
        File root = "cache".equals(photo.getPathSegments().get(0)) ? app().getCacheDir() : app().getExternalCacheDir();
        picture(new File(root, photo.getLastPathSegment()), 800, 600);
        // Recreating the screen before the result arrives means the camera's output address has to
        // outlive it, since the result carries no data.
        c.recreate();
        c.get().onActivityResult(chooser.requestCode, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(c.get()).getNextStartedActivityForResult();
        // The crop must start from the photo the camera was told to write.
        assertEquals(photo, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
    }

    /** A crop address that cannot be read ends the upload's loading with a message, for the cover and the licence. */
    @Test
    public void unreadableCropEndsLoadingWithAMessage() {
        AddFishingViewModel vm = new AddFishingViewModel();
        // An address of a file that does not exist, which cannot be read for the upload.
        Uri broken = Uri.parse("file:///no picture.jpg");
        vm.uploadCover(broken);
        idleUntil(() -> "图片上传失败".equals(vm.messageLiveData.getValue()));
        // The failure both posts the message and switches loading off.
        assertEquals(false, vm.isLoadingLiveData.getValue());
        // Clearing the message keeps the next wait from matching the first failure.
        vm.messageLiveData.setValue(null);
        vm.uploadCard(broken);
        idleUntil(() -> "图片上传失败".equals(vm.messageLiveData.getValue()));
        assertEquals(false, vm.isLoadingLiveData.getValue());
    }

    /** Submit reports the first missing field in the order picture, name, city, point, licence, phone. */
    @Test
    public void submitChecksTheFieldsInOrder() {
        AddFishingViewModel vm = new AddFishingViewModel();
        vm.addFishing("", "", "", "");
        assertEquals("请上传钓场图片", vm.messageLiveData.getValue());
        vm.fishingAdd.setPic("cover.jpg");
        vm.addFishing("", "", "", "");
        assertEquals("请输入钓场名称", vm.messageLiveData.getValue());
        vm.addFishing("断桥夜钓塘", "", "", "");
        assertEquals("请选择钓场所在城市", vm.messageLiveData.getValue());
        // The region code and the comma-separated names as the city step hands them over.
        vm.updateCity("330106", "浙江省,杭州市,西湖区");
        vm.addFishing("断桥夜钓塘", "", "", "");
        assertEquals("请定位钓场位置", vm.messageLiveData.getValue());
        vm.updateLatLng(new LatLng(30.3, 120.1));
        vm.addFishing("断桥夜钓塘", "", "", "");
        assertEquals("请上传证明材料", vm.messageLiveData.getValue());
        vm.fishingAdd.setLicense("card.jpg");
        vm.addFishing("断桥夜钓塘", "", "", "");
        assertEquals("请输入管理员手机号", vm.messageLiveData.getValue());
        // None of the refused submits touched the loading state.
        assertEquals(null, vm.isLoadingLiveData.getValue());
    }
}
