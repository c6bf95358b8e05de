/*
 * Robolectric tests of the quiz area: each subject icon on the menu must show an instructions
 * dialog whose negative button starts that subject's screen, and a subject screen must show its
 * verdict dialog and close from its back bar.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.elletra.xingquban.ceyice.HuihuaActivity;
import com.elletra.xingquban.ceyice.ShufaActivity;
import com.elletra.xingquban.ceyice.SiweiActivity;
import com.elletra.xingquban.ceyice.TestActivity;
import com.elletra.xingquban.ceyice.TiyuActivity;
import com.elletra.xingquban.ceyice.WudaoActivity;
import com.elletra.xingquban.ceyice.YingyuActivity;
import com.elletra.xingquban.ceyice.YinyueActivity;
import com.elletra.xinquban.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 测一测 opens each subject's instructions and screen; a subject shows its verdict.
 */
public class QuizTest extends AppTestBase {

	@Test
	public void menuOpensEachSubject() {
		Activity menu = Robolectric.buildActivity(TestActivity.class).setup().get();
		// ids and screens are parallel: the icon at index i must start the screen at index i.
		int[] ids = { R.id.iv_huihua, R.id.iv_yinyue, R.id.iv_yingyu, R.id.iv_shufa, R.id.iv_tiyu,
				R.id.iv_siwei, R.id.iv_wudao };
		Class<?>[] screens = { HuihuaActivity.class, YinyueActivity.class, YingyuActivity.class,
				ShufaActivity.class, TiyuActivity.class, SiweiActivity.class, WudaoActivity.class };
		for (int i = 0; i < ids.length; i++) {
			menu.findViewById(ids[i]).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("说明：", shadowOf(dialog).getTitle().toString());
			// The negative button is the one that proceeds to the subject.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// Idling the main looper runs the work the click posted, so the start is recorded
			// before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(screens[i].getName(),
					shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		// The top bar must finish the menu.
		menu.findViewById(R.id.rl_ceyice).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void subjectShowsVerdict() {
		Activity huihua = Robolectric.buildActivity(HuihuaActivity.class).setup().get();
		// Asking for the result with nothing answered must still give a verdict that mentions 美术.
		huihua.findViewById(R.id.ib_kanjieguo).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您的孩子符合以下评估结果：", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("美术"));
		huihua.findViewById(R.id.rl_huihuaback).performClick();
		assertTrue(huihua.isFinishing());
	}
}
