/*
 * Robolectric tests of rating an institution and of its parents' ratings list. A photo goes
 * through a popup, a faked camera or gallery result and a faked crop, after which the screen
 * uploads it and fills one of four slots; submitting finishes the screen. The tests then check the
 * stored rating, the counts, replies, likes and filters, the refusal of short text, the order of
 * photos after a deletion, and the failures when offline.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elletra.xinquban.R;
import com.elletra.xingquban.base.AppConstants;
import com.elletra.xingquban.util.ReadImgToBinary2;
import com.elletra.xingquban.widget.OperatingStateDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** Rate an institution with photos; parents' ratings with counts, filters, replies, likes. */
public class RatingTest extends InstTestBase {
	/**
	 * Slot n of the helpers maps to SLOTS[n - 1]; only these four slots are checked, though the
	 * counter allows ten.
	 */
	private static final int[] SLOTS = { R.id.iv_rating1, R.id.iv_rating2, R.id.iv_rating3, R.id.iv_rating4 };

	@Test
	public void ratesWithPhotosThenSeesCountsFiltersRepliesAndLikes() throws Exception {
		user = loginAs("13800000005");
		InstitutionDetailActivity detail = start(InstitutionDetailActivity.class,
				new Intent(app(), InstitutionDetailActivity.class).putExtra("institutionId", "3"));
		click(detail, "我要评价");
		AddRatingActivity rate = follow(detail, AddRatingActivity.class);
		// One photo from the camera and one from the gallery, filling slots 1 and 2.
		photo(rate, true, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1);
		photo(rate, false, Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888), 2);
		// The add button counts the photos against a limit of ten.
		assertEquals("添加图片\n(2/10)", text(rate.getWindow().getDecorView(), R.id.tv_add_img1));
		// This button stores rank 2, the rank that the 中评 filter selects below.
		rate.findViewById(R.id.rb_good).performClick();
		((TextView) rate.findViewById(R.id.et_add_rating_content)).setText("孩子在这里学得很开心，老师认真负责。");
		((TextView) rate.findViewById(R.id.tv_teacher)).setText("周老师");
		submit(rate);
		// The screen sends the user back with the institution id as a string extra.
		Intent back = shadowOf(rate).getNextStartedActivity();
		assertEquals("3", back.getStringExtra("institutionId"));
		// The newest rating comes first, so a one-row page holds the one just sent.
		JSONObject mine = list("Comment/list", "page=1&num=1&orgId=3").getJSONObject(0);
		assertEquals("孩子在这里学得很开心，老师认真负责。", mine.getString("com_content"));
		assertEquals("2", mine.getString("com_rank"));
		assertEquals("周老师", mine.getString("com_teacher"));
		assertEquals(2, mine.getJSONArray("image_list").length());

		// the parents' ratings, as the detail screen opens them
		ParentsRatingActivity ratings = start(ParentsRatingActivity.class,
				new Intent(app(), ParentsRatingActivity.class).putExtra("institutionId", 3));
		ListView list = (ListView) ratings.findViewById(R.id.lv_parents_rating);
		final JSONArray all = list("Comment/list", "page=1&num=100&orgId=3");
		// The list screen takes the institution id as an int extra; the list must reach as many
		// rows as the server returns.
		waitCount(list, all.length());
		// The counts come from Comment/count and must match the three filter labels.
		JSONObject count = (JSONObject) get("Comment/count", "orgId=3");
		assertEquals("好评（" + count.getString("good") + "）", text(ratings.getWindow().getDecorView(), R.id.tv_best));
		assertEquals("中评（" + count.getString("middle") + "）", text(ratings.getWindow().getDecorView(), R.id.tv_good));
		assertEquals("差评（" + count.getString("bad") + "）", text(ratings.getWindow().getDecorView(), R.id.tv_bad));

		// reply to 浩浩爸爸's rating, with every row drawn as the list draws them
		View[] rows = new View[all.length()];
		// Index of the row by user 21, the last such row if there are several; it stays -1 when
		// there is none, which fails below.
		int his = -1;
		for (int i = 0; i < rows.length; i++) {
			// Every row is built before replying, as the list would build them, so the reply must
			// show only in its own row.
			rows[i] = row(list, i);
			his = "21".equals(all.getJSONObject(i).getString("user_id")) ? i : his;
		}
		// Tapping the reply count opens that row's reply panel.
		rows[his].findViewById(R.id.tv_reply_count).performClick();
		assertEquals(View.VISIBLE, rows[his].findViewById(R.id.ll_reply_panel).getVisibility());
		((TextView) rows[his].findViewById(R.id.et_reply_content)).setText("谢谢推荐");
		rows[his].findViewById(R.id.b_reply_btn).performClick();
		waitToastShown("恭喜您回复成功！");
		ListView replies = (ListView) rows[his].findViewById(R.id.lv_reply);
		assertEquals(1, replies.getAdapter().getCount());
		// The reply names the rated parent as its target and the logged-in user as its author.
		assertEquals("浩浩爸爸：", text(row(replies, 0), R.id.tv_to));
		assertEquals("果果妈妈", text(row(replies, 0), R.id.tv_from));
		assertEquals("回复（1）", text(row(list, his), R.id.tv_reply_count));
		// A row other than the replied one: the last row, or row 0 when the replied row is last.
		int last = rows.length - 1 == his ? 0 : rows.length - 1;
		assertEquals(0, ((ListView) rows[last].findViewById(R.id.lv_reply)).getAdapter().getCount());
		// The server list is taken in the same order, so index his is the same rating.
		assertEquals("谢谢推荐", list("Comment/list", "page=1&num=100&orgId=3").getJSONObject(his)
				.getJSONArray("reply_list").getJSONObject(0).getString("com_content"));

		// like my rating
		rows[0].findViewById(R.id.tv_commend_count).performClick();
		// Row 0 is the user's own new rating, so the like lands on it and its server count becomes
		// 1.
		waitToastShown("恭喜您点赞成功！");
		assertEquals("1", list("Comment/list", "page=1&num=1&orgId=3").getJSONObject(0).getString("com_belike_num"));

		// only the middle ratings
		click(ratings, "中评");
		// comRank=2 is the middle filter, and the new rating, being newest, heads it.
		waitCount(list, list("Comment/list", "page=1&num=100&orgId=3&comRank=2").length());
		assertEquals("孩子在这里学得很开心，老师认真负责。", text(row(list, 0), R.id.tv_parents_rating_content));
	}

	/** A rating under 10 characters is refused; deleting a photo from the middle keeps photos and ids matched. */
	@Test
	public void shortRatingRefusedAndDeletedPhotoKeepsIdsMatched() throws Exception {
		user = loginAs("13800000006");
		AddRatingActivity rate = start(AddRatingActivity.class,
				new Intent(app(), AddRatingActivity.class).putExtra("institutionId", 9));
		((TextView) rate.findViewById(R.id.et_add_rating_content)).setText("还不错的机构");
		// The six-character text is under ten, so submitting must show the refusal dialog instead
		// of finishing.
		click(rate, "提交评价");
		assertTrue(ShadowDialog.getLatestDialog() instanceof OperatingStateDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Dismissed so that the next dialog the test reads is the delete confirmation.
		ShadowDialog.getLatestDialog().dismiss();

		Bitmap[] photos = new Bitmap[4];
		// Three photos of distinct sizes, camera for even i and gallery for odd i, fill slots 1 to
		// 3.
		for (int i = 0; i < 3; i++) {
			photos[i] = Bitmap.createBitmap(10 + i, 10 + i, Bitmap.Config.ARGB_8888);
			photo(rate, i % 2 == 0, photos[i], i + 1);
		}
		// A long press on slot 1 asks to delete it; confirming and idling applies the deletion.
		rate.findViewById(R.id.iv_rating1).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the deletion the last photo fills the freed slot: [p0, p1, p2] becomes [p2, p1],
		// and slot 3 hides.
		assertEquals(View.GONE, rate.findViewById(R.id.iv_rating3).getVisibility());
		assertEquals("添加图片\n(2/10)", text(rate.getWindow().getDecorView(), R.id.tv_add_img1));
		photos[3] = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		// The fourth photo then takes slot 3, giving [p2, p1, p3].
		photo(rate, true, photos[3], 3);
		((TextView) rate.findViewById(R.id.et_add_rating_content)).setText("还不错的机构，推荐给大家。");
		submit(rate);

		// The server must keep three image paths, in slot order.
		JSONArray images = list("Comment/list", "page=1&num=1&orgId=9").getJSONObject(0).getJSONArray("image_list");
		assertEquals(3, images.length());
		for (int i = 0; i < 3; i++) {
			Bitmap shown = ((BitmapDrawable) ((ImageView) rate.findViewById(SLOTS[i])).getDrawable()).getBitmap();
			// The same object, not just equal pixels, in the order traced above.
			assertSame(photos[i == 0 ? 2 : i == 1 ? 1 : 3], shown);
			// The bytes the screen encodes for the shown bitmap must equal what the server serves
			// at the matching path, so each uploaded id still belongs to its slot.
			byte[] sent = Base64.decode(ReadImgToBinary2.imgToBase64("", shown), Base64.DEFAULT);
			assertEquals("photo " + (i + 1), new String(sent, StandardCharsets.UTF_8),
					call("GET", AppConstants.SERVICE_ADDRESS + images.getString(i), null));
		}
	}

	/** Without network the rating and its photo say so; the rating stays to be sent again. */
	@Test
	public void ratingAndPhotoWithoutNetworkSaySo() throws Exception {
		user = loginAs("13800000005");
		AddRatingActivity rate = start(AddRatingActivity.class,
				new Intent(app(), AddRatingActivity.class).putExtra("institutionId", 9));
		// Offline before the pick, so the upload fails and slot 1 stays hidden.
		offline = true;
		pick(rate, false, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		waitToastShown("网络连接失败");
		assertEquals(View.GONE, rate.findViewById(R.id.iv_rating1).getVisibility());
		((TextView) rate.findViewById(R.id.et_add_rating_content)).setText("环境很好，老师也很耐心。");
		click(rate, "提交评价");
		waitFailed(rate);
		// The screen must stay open with its text, to be sent again.
		assertTrue(!rate.isFinishing());
	}

	/** Switching the filters quickly keeps one request queue and leaves no loading animation; without network the list says so. */
	@Test
	public void ratingFiltersKeepOneQueueAndSayWhenOffline() throws Exception {
		user = loginAs("13800000005");
		ParentsRatingActivity ratings = start(ParentsRatingActivity.class,
				new Intent(app(), ParentsRatingActivity.class).putExtra("institutionId", 2));
		ListView list = (ListView) ratings.findViewById(R.id.lv_parents_rating);
		waitCount(list, list("Comment/list", "page=1&num=100&orgId=2").length());
		// Thread baseline taken after the first load and before three quick filter taps.
		int threads = volleyThreads();
		click(ratings, "好评");
		click(ratings, "中评");
		click(ratings, "差评");
		waitSettled(ratings, threads);
		offline = true;
		// A fresh screen opened offline must show the failed state.
		waitFailed(start(ParentsRatingActivity.class, new Intent(app(), ParentsRatingActivity.class).putExtra("institutionId", 2)));
	}

	/** The host's media scanner, which the platform asks when the camera is given a file to write. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers with the given path as a file Uri under EXTRA_STREAM; the other operations are
		 * empty stubs.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	/** Adds a photo through the popup: camera or gallery, then the crop; waits for it in its slot. */
	private static void photo(final Activity rate, boolean camera, Bitmap cropped, int slot) throws Exception {
		pick(rate, camera, cropped);
		// Slot numbers start at 1.
		final View view = rate.findViewById(SLOTS[slot - 1]);
		// The slot fills only once the screen's upload has answered, so the test polls.
		waitFor("photo " + slot, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE && ((ImageView) view).getDrawable() != null;
			}
		});
	}

	/** Picks a photo through the popup (camera or gallery) and crops it; the screen then uploads it. */
	private static void pick(final Activity rate, boolean camera, Bitmap cropped) throws Exception {
		// External storage is reported as mounted before either source is chosen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (camera) {
			// The camera path calls a provider under the media authority, so MediaScanner is
			// registered there.
			Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		}
		click(rate, "添加图片");
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(camera ? R.id.b_take_photo : R.id.b_select_image).performClick();
		// The popup's button must start a capture or a pick for a result.
		IntentForResult pick = shadowOf(rate).getNextStartedActivityForResult();
		assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, pick.intent.getAction());
		// The camera returns an empty intent, the gallery a content Uri.
		shadowOf(rate).receiveResult(pick.intent, Activity.RESULT_OK,
				camera ? new Intent() : new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// Either source must lead to a crop request, whose result carries the bitmap under data.
		IntentForResult crop = shadowOf(rate).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(rate).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	/**
	 * Submits and waits until the screen finishes, its sign that the rating was sent.
	 */
	private static void submit(final Activity rate) throws Exception {
		click(rate, "提交评价");
		waitFor("the rating sent", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rate.isFinishing();
			}
		});
	}

	/**
	 * Polls until any toast with the text has been shown, not only the latest one.
	 */
	private static void waitToastShown(final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}
}
