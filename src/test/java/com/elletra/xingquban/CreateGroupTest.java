/*
 * Walks through the group-creation screens in order: quota, type, category, name, head image and
 * other settings. Each screen is opened with follow from the one before, and the created group is
 * then checked through the server's search API. The quota screen shows the server's remaining
 * count; with none left, only the button leading to the rule is shown. A lost connection is tried
 * on each loading screen and on the head-image upload.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elletra.xinquban.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Creating a group (type, category, name, head image, the other settings); the
 * quota screen, and its rule when no more groups are allowed.
 */
public class CreateGroupTest extends GroupTestBase {

	@Test
	public void noQuotaLeftShowsTheRule() throws Exception {
		loginAs(MEMBER);
		CreateGroupActivity create = start(CreateGroupActivity.class, null);
		waitShown(create.findViewById(R.id.tv_add));
		// MEMBER has no quota left, so the count reads 0 and only the cannot-create button is
		// visible.
		assertEquals("0", text(create.getWindow().getDecorView(), R.id.tv_can_create_count));
		assertEquals(View.GONE, create.findViewById(R.id.b_create_group).getVisibility());
		assertEquals(View.VISIBLE, create.findViewById(R.id.b_cannot_create_group).getVisibility());
		create.findViewById(R.id.tv_add).performClick();
		started(create, RuleActivity.class);
	}

	@Test
	public void createsAGroupWithAnUploadedHeadImage() throws Exception {
		loginAs(STRANGER);
		// The count the screen must show is taken from the same permission endpoint, so the
		// expected number comes from the server rather than from the test.
		String quota = api(STRANGER, "GET", "Group/checkPermission", "").getJSONObject("data").getString("groups_num");
		CreateGroupActivity create = start(CreateGroupActivity.class, null);
		waitShown(create.findViewById(R.id.b_create_group));
		assertEquals(quota, text(create.getWindow().getDecorView(), R.id.tv_can_create_count));
		create.findViewById(R.id.b_create_group).performClick();

		ChooseGroupTypeActivity types = follow(create, ChooseGroupTypeActivity.class);
		ListView typeList = (ListView) types.findViewById(R.id.lv_group_type);
		waitRows(typeList, 2);
		clickItem(typeList, indexOf(typeList, "兴趣群"));
		ChooseGroupKindsActivity kinds = follow(types, ChooseGroupKindsActivity.class);
		ListView kindList = (ListView) kinds.findViewById(R.id.lv_kinds);
		waitRows(kindList, 4);
		clickItem(kindList, indexOf(kindList, "美术"));
		click(kinds, "下一步");
		InputGroupNameActivity input = follow(kinds, InputGroupNameActivity.class);
		// The millisecond remainder, 0 to 9999, varies the name between runs, so the search below
		// finds only this run's group.
		String name = "小画家" + System.currentTimeMillis() % 10000;
		((EditText) input.findViewById(R.id.et_group_name)).setText(name);
		// The counter shows what is left of 10 characters: 小画家1234 is 7 long, so it reads 3.
		assertEquals(String.valueOf(10 - name.length()), text(input.getWindow().getDecorView(), R.id.tv_text_count));
		click(input, "下一步");

		// 上传个性头像：从相册选图，剪裁后上传
		SetGroupHeadImageActivity head = follow(input, SetGroupHeadImageActivity.class);
		uploadHeadImage(head);
		waitToast("上传头像成功！");
		GridView grid = (GridView) head.findViewById(R.id.gridview);
		// The last grid item is chosen; its id is passed on as imageIds, and for this upload it is
		// all digits.
		clickItem(grid, grid.getCount() - 1);
		click(head, "下一步");
		Intent next = started(head, CreateGroupOtherSetActivity.class);
		String imageId = next.getStringExtra("imageIds");
		assertTrue(imageId.matches("\\d+"));

		CreateGroupOtherSetActivity other = start(CreateGroupOtherSetActivity.class, next);
		((EditText) other.findViewById(R.id.et_group_place)).setText("北京市东城区");
		((EditText) other.findViewById(R.id.et_description)).setText("周末一起画画");
		other.findViewById(R.id.sh_add_validate).performClick();
		click(other, "创建");
		// FLAG_ACTIVITY_CLEAR_TOP is set on the Intent for FindGroupActivity, so the screens above
		// an existing one are cleared.
		assertTrue((started(other, FindGroupActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		JSONArray found = apiList(STRANGER, "Group/search", "keyWord=" + enc(name));
		assertEquals(1, found.length());
		JSONObject group = found.getJSONObject(0);
		// The stored group reflects the steps taken: its creator, the type and category picked,
		// the uploaded image, the validation switch turned on and the description.
		assertEquals("4", group.getString("user_id"));
		assertEquals("2", group.getString("group_type_id"));
		assertEquals("5", group.getString("group_class_id"));
		assertEquals(imageId, group.getString("group_image"));
		assertTrue(group.getString("group_image_path").length() > 0);
		assertEquals("1", group.getString("group_confirmation"));
		assertEquals("周末一起画画", group.getString("group_des"));
		// Deleting the group afterwards leaves the server's groups as they were before the test.
		api(STRANGER, "DELETE", "Group/do", "groupId=" + group.getString("group_id"));
	}

	@Test
	@Config(qualifiers = "h360dp")
	public void theLastBuiltInHeadImageCanBeChosen() throws Exception {
		loginAs(STRANGER);
		Intent intent = new Intent(app(), SetGroupHeadImageActivity.class).putExtra("type", "1").putExtra("category", 2)
				.putExtra("groupName", "头像");
		SetGroupHeadImageActivity head = start(SetGroupHeadImageActivity.class, intent);
		settle();
		GridView grid = (GridView) head.findViewById(R.id.gridview);
		// 屏幕上显示不下全部头像
		assertTrue(grid.getChildCount() < grid.getCount());
		clickItem(grid, grid.getCount() - 2);
		click(head, "下一步");
		assertEquals("-9", started(head, CreateGroupOtherSetActivity.class).getStringExtra("imageIds"));
	}

	@Test
	public void aLostNetworkIsToldAndEndsTheLoading() throws Exception {
		loginAs(STRANGER);
		CreateGroupActivity create = start(CreateGroupActivity.class, null);
		waitShown(create.findViewById(R.id.b_create_group));
		create.findViewById(R.id.b_create_group).performClick();
		ChooseGroupTypeActivity types = follow(create, ChooseGroupTypeActivity.class);
		ListView typeList = (ListView) types.findViewById(R.id.lv_group_type);
		waitRows(typeList, 2);
		clickItem(typeList, indexOf(typeList, "兴趣群"));
		// From here on every request fails, and each screen opened is passed to failed.
		offline = true;
		failed(follow(types, ChooseGroupKindsActivity.class));
		create.findViewById(R.id.b_create_group).performClick();
		failed(follow(create, ChooseGroupTypeActivity.class));
		failed(start(CreateGroupActivity.class, null));

		// 上传个性头像
		SetGroupHeadImageActivity head = start(SetGroupHeadImageActivity.class, new Intent(app(), SetGroupHeadImageActivity.class)
				.putExtra("type", "2").putExtra("category", 5).putExtra("groupName", "头像"));
		uploadHeadImage(head);
		waitToast("网络连接失败");
	}

	/** 上传个性头像：从相册选图，剪裁后上传。 */
	private static void uploadHeadImage(SetGroupHeadImageActivity head) {
		click(head, "上传个性头像");
		// The popup's select-image button starts the gallery pick.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.b_select_image).performClick();
		Intent pick = shadowOf(head).getNextStartedActivityForResult().intent;
		// Answering the pick with a content URI makes the screen start a crop request, which is
		// answered with a 60×60 bitmap in the data extra.
		shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(head).getNextStartedActivityForResult().intent;
		shadowOf(head).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
	}
}
