package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elletra.xingquban.entity.Group;
import com.elletra.xinquban.R;

import org.junit.Test;

/**
 * Issue 3, job 2: finding groups: the education and interest lists, a search by keyword, opening
 * a group found.
 */
public class FindGroupTest extends GroupTestBase {

	@Test
	public void listsByTypeSearchesAndOpens() throws Exception {
		loginAs(STRANGER);
		AddGroupActivity add = start(AddGroupActivity.class, null);
		ListView education = (ListView) add.findViewById(R.id.lv_education_group);
		ListView interest = (ListView) add.findViewById(R.id.lv_interest_group);
		waitRows(education, 1);
		assertTrue(indexOf(education, "阳光幼儿园大一班家长群") >= 0);
		assertTrue(indexOf(interest, "小画家美术兴趣群") >= 0);
		for (int i = 0; i < education.getCount(); i++) {
			assertEquals("1", ((Group) education.getItemAtPosition(i)).getGroup_type_id());
		}
		assertEquals(-1, indexOf(interest, "阳光幼儿园大一班家长群"));

		((EditText) add.findViewById(R.id.et_input)).setText("足球");
		ListView result = (ListView) add.findViewById(R.id.lv_result_group);
		assertEquals(View.GONE, add.findViewById(R.id.ll_default_group).getVisibility());
		waitRows(result, 1);
		assertEquals(1, result.getCount());
		clickItem(result, 0);
		Intent intent = started(add, GroupDetailActivity.class);
		assertEquals("周末足球亲子群", ((Group) intent.getSerializableExtra("group")).getGroup_name());
		assertEquals("result", intent.getStringExtra("type"));
	}
}
