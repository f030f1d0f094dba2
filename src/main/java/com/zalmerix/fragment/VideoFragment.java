/*
 * Lists a product's videos from a serialized list passed in the arguments under video, with no
 * network request of its own. An inline adapter shows each video's thumbnail and time, and a tap
 * starts PlayLive with that video's URL as the live extra. Both the adapter and the tap handler
 * read the same datas field.
 */
package com.zalmerix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmerix.azhigou.Constant;
import com.zalmerix.azhigou.PlayLive;
import com.zalmerix.azhigou.R;
import com.zalmerix.utils.VideoData;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 视频: the product's videos; a tap plays one in PlayLive.
 */
public class VideoFragment extends Fragment {
	List<VideoData> datas;
	BitmapUtils bUtils;

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.video_frag, null);
		ListView video_lv = (ListView) view.findViewById(R.id.video_lv);
		// The cast is unchecked, hence the suppression; the caller must put a serializable List of
		// VideoData under this key.
		datas = (List<VideoData>) getArguments().getSerializable("video");
		bUtils = new BitmapUtils(getActivity());
		// Rows show default_pic until their thumbnail loads.
		bUtils.configDefaultLoadingImage(R.drawable.default_pic);
		video_lv.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return datas.size();
			}

			@Override
			public Object getItem(int position) {
				return datas.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Rows are inflated only when no recycled view is given. A recycled row gets
					// both its image and its text overwritten below, so no stale values remain.
					convertView = inflater.inflate(R.layout.video_item, null);
				}
				bUtils.display((ImageView) convertView.findViewById(R.id.video_img), Constant.URL + datas.get(position).getVideo_img());
				((TextView) convertView.findViewById(R.id.video_time)).setText(datas.get(position).getDatatime());
				return convertView;
			}
		});
		video_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), PlayLive.class);
				intent.putExtra("live", datas.get(position).getVideo_url());
				startActivity(intent);
			}
		});
		return view;
	}
}
