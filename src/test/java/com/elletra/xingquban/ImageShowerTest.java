/*
 * Opens the image viewer from two places and checks what it shows. An album photo reaches
 * ImageShower by a "path" extra, and a rating photo by a "bitmap" byte array. The album test also
 * long-presses the image, saves it through the popup and checks the file written. The cleanup
 * removes that file, and removes /sdcard only if this test created it.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elletra.xingquban.widget.ImageShower;
import com.elletra.xinquban.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * A tapped photo of the group album (by its path) or of a rating (the picture
 * shown) opens in the image viewer, which saves it on long press.
 */
public class ImageShowerTest extends GroupTestBase {

	/**
	 * The file the viewer's save button writes; the toast text is compared against this path, and
	 * cleanup deletes it.
	 */
	private static final File SAVED = new File("/sdcard/Nelocard/nole_card_qrcode.png");
	/**
	 * True only when this test created /sdcard, so cleanup never removes a directory that was
	 * already there.
	 */
	private boolean madeSdcard;

	@After
	public void cleanUp() {
		SAVED.delete();
		// The parent is deleted after its file because File.delete fails on a directory that is
		// not empty.
		SAVED.getParentFile().delete();
		if (madeSdcard) {
			new File("/sdcard").delete();
		}
	}

	/**
	 * Waits until the view holds a BitmapDrawable, that is, a decoded image rather than none, and
	 * returns it.
	 */
	private static ImageView shownImage(ImageShower shower) throws Exception {
		final ImageView image = (ImageView) shower.findViewById(R.id.show_img);
		waitFor("image", new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() instanceof BitmapDrawable;
			}
		});
		return image;
	}

	@Test
	public void albumPhotoOpensByPathAndIsSavedOnLongPress() throws Exception {
		loginAs(OWNER);
		GroupDetailActivity detail = start(GroupDetailActivity.class, with(GroupDetailActivity.class, group(OWNER, GROUP1)));
		click(detail, "群相册");
		GroupPhotoesActivity album = follow(detail, GroupPhotoesActivity.class);
		ListView list = (ListView) album.findViewById(R.id.lv_group_photoes);
		waitRows(list, 3);
		// Picks the album row by the poster's nickname, then builds the grid's first cell via
		// getView with no convertView to click its image.
		GridView grid = (GridView) row(list, indexOf(list, "朵朵妈妈")).findViewById(R.id.gridview);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_headimage).performClick();
		Intent intent = started(album, ImageShower.class);
		assertEquals("http://api.appserver.example/Public/placeholder.png", intent.getStringExtra("path"));
		ImageView image = shownImage(start(ImageShower.class, intent));
		// 加载到的是服务器上的图片，不是加载失败时的默认图
		assertNotEquals(R.drawable.xiaozhushou, shadowOf(image.getDrawable()).getCreatedFromResId());

		// 设备上有 /sdcard；这里没有时建一个
		File sdcard = new File("/sdcard");
		// Set only if /sdcard was missing and mkdir succeeded.
		madeSdcard = !sdcard.exists() && sdcard.mkdir();
		assertTrue(sdcard.canWrite());
		image.performLongClick();
		PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.btn_save_img).performClick();
		assertEquals("成功保存到" + SAVED.getPath(), ShadowToast.getTextOfLatestToast());
		assertTrue(SAVED.length() > 0);
		// Saving must also dismiss the popup.
		assertTrue(!pop.isShowing());
	}

	@Test
	public void ratingPhotoOpensWithThePictureShown() throws Exception {
		loginAs(STRANGER);
		final InstitutionDetailActivity a = start(InstitutionDetailActivity.class,
				new Intent(app(), InstitutionDetailActivity.class).putExtra("institutionId", "1"));
		click(a, "家长评价");
		// 评价里的第一张照片，列表画出并加载完后点开
		final View[] photo = new View[1];
		waitFor("a rating's photo", new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) a.findViewById(R.id.lv_parents_rating);
				// Rows and their grid cells appear asynchronously, so each poll rescans the
				// visible children and accepts only a cell whose image has decoded.
				for (int i = 0; list != null && i < list.getChildCount(); i++) {
					GridView grid = (GridView) list.getChildAt(i).findViewById(R.id.gridview);
					View cell = grid.getChildAt(0);
					if (cell != null && ((ImageView) cell.findViewById(R.id.iv_headimage)).getDrawable() instanceof BitmapDrawable) {
						photo[0] = cell.findViewById(R.id.iv_headimage);
						return true;
					}
				}
				return false;
			}
		});
		photo[0].performClick();
		Intent intent = started(a, ImageShower.class);
		// Unlike the album, a rating photo hands the viewer the bitmap bytes, not a path.
		assertNotNull(intent.getByteArrayExtra("bitmap"));
		shownImage(start(ImageShower.class, intent));
	}
}
