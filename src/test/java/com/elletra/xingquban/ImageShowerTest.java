package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elletra.xingquban.ceyice.TestActivity;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.widget.ImageShower;
import com.elletra.xingquban.widget.ImageViewShow;
import com.elletra.xinquban.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 2, job 6: the image viewer shows an image by path and saves it on long press.
 */
public class ImageShowerTest extends AppTestBase {

	private static final File SAVED = new File("/sdcard/Nelocard/nole_card_qrcode.png");
	private boolean madeSdcard;

	@After
	public void cleanUp() {
		SAVED.delete();
		SAVED.getParentFile().delete();
		if (madeSdcard) {
			new File("/sdcard").delete();
		}
	}

	@Test
	public void showsImageByPathAndSavesItOnLongPress() throws Exception {
		// 相册缩略图（MediumGridViewAdapter）以路径为 tag 加载，点开进入查看器
		Activity host = Robolectric.buildActivity(TestActivity.class).setup().get();
		final ImageViewShow thumb = new ImageViewShow(host);
		String path = "http://api.imagehost.example/Public/placeholder.png";
		thumb.setTag(path);
		ImageUtils.displaySyncImage(host, path, thumb);
		waitFor("thumbnail", new Callable<Boolean>() {
			public Boolean call() {
				return thumb.getDrawable() instanceof BitmapDrawable;
			}
		});
		thumb.performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		ImageShower shower = Robolectric.buildActivity(ImageShower.class, intent).setup().get();
		final ImageView image = (ImageView) shower.findViewById(R.id.show_img);
		waitFor("image", new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() instanceof BitmapDrawable;
			}
		});
		// 加载到的是服务器上的图片，不是加载失败时的默认图
		assertNotEquals(R.drawable.xiaozhushou, shadowOf(image.getDrawable()).getCreatedFromResId());

		// 设备上有 /sdcard；这里没有时建一个
		File sdcard = new File("/sdcard");
		madeSdcard = !sdcard.exists() && sdcard.mkdir();
		assertTrue(sdcard.canWrite());
		image.performLongClick();
		PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.btn_save_img).performClick();
		assertEquals("成功保存到" + SAVED.getPath(), ShadowToast.getTextOfLatestToast());
		assertTrue(SAVED.length() > 0);
		assertTrue(!pop.isShowing());
	}
}
