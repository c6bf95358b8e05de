/*
 * Streams a video from the app server: initView attaches a MediaController for playback controls,
 * and initData appends the "videoPath" extra to a fixed server base and starts playback.
 */
package com.elletra.xingquban;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xinquban.R;

/**
 * 播放小视频
 */
public class PlayVideoActivity extends BaseActivity {
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_play_video);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		videoView = (VideoView) findViewById(R.id.vv_video);
		videoView.setMediaController(new MediaController(this));
	}

	@Override
	public void initData() {
		// videoPath是服务器上视频的相对路径
		String videoPath = getIntent().getStringExtra("videoPath");
		// If the extra is missing, string concatenation appends the text null to the base.
		videoView.setVideoURI(Uri.parse("http://api.appserver.example" + videoPath));
		videoView.start();
	}
}
