/*
 * Drives the cooperation form end to end: fill builds the screen, types the name, address and
 * phone it is given plus a fixed note, then presses submit, and each test checks what follows. A
 * complete form ends in an image toast once the answer arrives, with no dialog. A blank phone
 * brings up the dialog at once, with no toast, and the dialog closes itself after two seconds of
 * main-looper time.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.elletra.xingquban.siliding.CooperateActivity;
import com.elletra.xingquban.widget.OperatingStateDialog;
import com.elletra.xinquban.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The cooperation form is sent; a missing field is refused with the dialog.
 */
public class CooperateTest extends AppTestBase {

	private Activity fill(String name, String address, String phone) {
		// setup() takes the screen through create, start and resume, so its views exist before
		// they are filled.
		Activity form = Robolectric.buildActivity(CooperateActivity.class).setup().get();
		((EditText) form.findViewById(R.id.jigouName)).setText(name);
		((EditText) form.findViewById(R.id.jigouAddress)).setText(address);
		((EditText) form.findViewById(R.id.jigouNum)).setText(phone);
		((EditText) form.findViewById(R.id.buchong)).setText("周末有美术课");
		form.findViewById(R.id.ib_cebianlanTijiao).performClick();
		return form;
	}

	@Test
	public void formIsSent() throws Exception {
		fill("阳光美术", "人民路 1 号", "0571-88886666");
		// 点击即返回，答复到来后才显示
		assertNull(ShadowToast.getLatestToast());
		waitFor("the answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		// 只有服务器答 200（已保存）才显示“提交成功”图片
		ImageView shown = (ImageView) ShadowToast.getLatestToast().getView();
		assertEquals(R.drawable.tijiaochenggongbtn, shadowOf(shown.getDrawable()).getCreatedFromResId());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void missingPhoneIsRefusedWithTheDialog() {
		// A single space as the phone is enough to be refused, so blank text counts as missing.
		fill("阳光美术", "人民路 1 号", " ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof OperatingStateDialog);
		assertTrue(dialog.isShowing());
		assertNull(ShadowToast.getLatestToast());
		// The dialog's content view holds the image as its first child; getCreatedFromResId tells
		// which drawable it was built from.
		ImageView shown = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.qingwanshanxinxi, shadowOf(shown.getDrawable()).getCreatedFromResId());
		// “请完善信息”图片，到时自动关闭
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertFalse(dialog.isShowing());
	}
}
