/*
 * Tests the group album (GroupPhotoesActivity) and the small videos (SmallVideoesActivity). Each
 * list has one row per poster holding a grid of that poster's items, and cells finds a row by the
 * poster's display name. Which remove and clear controls show depends on the role: OWNER sees them
 * in group 1, while MEMBER sees remove only on its own row there. A lost network is checked with
 * failed on each screen, after deletes, clears and loads.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import com.elletra.xingquban.entity.Group;
import com.elletra.xinquban.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The album and the small videos list each member's posts; more of one member's,
 * deleting one member's posts, clearing all (the owner), playing a video.
 */
public class GroupMediaTest extends GroupTestBase {

	/**
	 * Returns the grid inside the row whose text matches the poster's display name.
	 */
	private static GridView cells(ListView list, String poster) {
		return (GridView) row(list, indexOf(list, poster)).findViewById(R.id.gridview);
	}

	@Test
	public void albumListsPostsAndShowsMoreOfOneMember() throws Exception {
		loginAs(OWNER);
		GroupPhotoesActivity album = start(GroupPhotoesActivity.class, with(GroupPhotoesActivity.class, group(OWNER, GROUP1)));
		ListView list = (ListView) album.findViewById(R.id.lv_group_photoes);
		waitRows(list, 3);
		waitShown(album.findViewById(R.id.tv_clear));
		// 朵朵妈妈发了6张：列表里5张和“更多”
		GridView grid = cells(list, "朵朵妈妈");
		// Six cells: five photos plus a More cell, for a poster with six photos.
		assertEquals(6, grid.getCount());
		// Cell 5 is the sixth cell, built directly through the adapter; its More view must be
		// visible.
		View more = grid.getAdapter().getView(5, null, grid).findViewById(R.id.tv_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Intent intent = started(album, MoreMediumActivity.class);
		// The More cell passes the poster's user id, 3, to the screen that lists all of that
		// poster's items.
		assertEquals("3", intent.getStringExtra("userId"));

		MoreMediumActivity moreMedium = start(MoreMediumActivity.class, intent);
		waitRows((GridView) moreMedium.findViewById(R.id.gridview), 6);
	}

	@Test
	public void videoCellsShowTheVideoAndPlayIt() throws Exception {
		loginAs(MEMBER);
		SmallVideoesActivity videos = start(SmallVideoesActivity.class, with(SmallVideoesActivity.class, group(MEMBER, GROUP1)));
		ListView list = (ListView) videos.findViewById(R.id.lv_small_videoes);
		waitRows(list, 2);
		settle();
		// MEMBER does not own group 1, so the clear control stays hidden.
		assertEquals(View.GONE, videos.findViewById(R.id.tv_clear).getVisibility());
		assertEquals(View.GONE, row(list, indexOf(list, "浩浩爸爸")).findViewById(R.id.v_remove_btn).getVisibility());
		assertEquals(View.VISIBLE, row(list, indexOf(list, "朵朵妈妈")).findViewById(R.id.v_remove_btn).getVisibility());

		GridView grid = cells(list, "浩浩爸爸");
		View cell = grid.getAdapter().getView(0, null, grid);
		// A video cell shows the video thumbnail in place of the head image.
		assertEquals(View.GONE, cell.findViewById(R.id.iv_headimage).getVisibility());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_video).getVisibility());
		cell.findViewById(R.id.iv_video).performClick();
		PlayVideoActivity player = start(PlayVideoActivity.class, started(videos, PlayVideoActivity.class));
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.vv_video));
		assertEquals("http://api.appserver.example/Public/video.mp4", video.getVideoURIString());
		// The player receives the video's URL and starts playback at once.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void ownerDeletesAMembersPostsAndClearsAll() throws Exception {
		loginAs(OWNER);
		GroupPhotoesActivity album = start(GroupPhotoesActivity.class, with(GroupPhotoesActivity.class, group(OWNER, GROUP2)));
		ListView list = (ListView) album.findViewById(R.id.lv_group_photoes);
		waitRows(list, 1);
		row(list, indexOf(list, "安安妈妈")).findViewById(R.id.v_remove_btn).performClick();
		confirm();
		waitToast("恭喜您删除相册成功！");
		// After the delete, group 2's album is empty on the server.
		assertEquals(0, apiList(OWNER, "GroupsPicture/list", "groupId=2").length());

		// 成员3是群4的群主
		loginAs(MEMBER);
		SmallVideoesActivity videos = start(SmallVideoesActivity.class, with(SmallVideoesActivity.class, group(MEMBER, GROUP4)));
		// The clear control shows once the screen knows MEMBER owns group 4.
		waitShown(videos.findViewById(R.id.tv_clear));
		videos.findViewById(R.id.tv_clear).performClick();
		confirm();
		waitToast("清空视频成功");
		assertEquals(0, apiList(MEMBER, "GroupsVideo/list", "groupId=4").length());
	}

	@Test
	public void aLostNetworkIsToldAndEndsTheLoading() throws Exception {
		loginAs(OWNER);
		Group group = group(OWNER, GROUP1);
		GroupPhotoesActivity album = start(GroupPhotoesActivity.class, with(GroupPhotoesActivity.class, group));
		ListView photos = (ListView) album.findViewById(R.id.lv_group_photoes);
		waitRows(photos, 3);
		waitShown(album.findViewById(R.id.tv_clear));
		SmallVideoesActivity videos = start(SmallVideoesActivity.class, with(SmallVideoesActivity.class, group));
		ListView clips = (ListView) videos.findViewById(R.id.lv_small_videoes);
		waitRows(clips, 2);
		waitShown(videos.findViewById(R.id.tv_clear));
		offline = true;
		// 删除、清空
		row(photos, indexOf(photos, "朵朵妈妈")).findViewById(R.id.v_remove_btn).performClick();
		confirm();
		// Each failed call checks that screen after the request fails on the lost network.
		failed(album);
		album.findViewById(R.id.tv_clear).performClick();
		confirm();
		failed(album);
		row(clips, indexOf(clips, "朵朵妈妈")).findViewById(R.id.v_remove_btn).performClick();
		confirm();
		failed(videos);
		videos.findViewById(R.id.tv_clear).performClick();
		confirm();
		failed(videos);
		// 加载
		GridView grid = cells(photos, "朵朵妈妈");
		// The More screen opened offline must fail on its own load.
		grid.getAdapter().getView(5, null, grid).findViewById(R.id.tv_more).performClick();
		failed(follow(album, MoreMediumActivity.class));
		// Fresh album and video screens opened offline must fail on their first load.
		failed(start(GroupPhotoesActivity.class, with(GroupPhotoesActivity.class, group)));
		failed(start(SmallVideoesActivity.class, with(SmallVideoesActivity.class, group)));
	}
}
