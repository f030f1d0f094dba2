/*
 * Serializable holder for one video record: a time string, an image string, an integer id and a
 * URL string, filled through the four-argument constructor or the setters and read back through
 * the getters.
 */
package com.zalmerix.utils;

import java.io.Serializable;

public class VideoData implements Serializable  {

	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 4568122449023928397L;
	private String datatime;
	private String video_img;
	private int video_id;
	private String video_url;

	/**
	 * Leaves the strings null and the id zero until setters run.
	 */
	public VideoData() {
		super();
	}

	public VideoData(String datatime, String video_img, int video_id,
			String video_url) {
		this.datatime = datatime;
		this.video_img = video_img;
		this.video_id = video_id;
		this.video_url = video_url;
	}

	public String getDatatime() {
		return datatime;
	}

	public void setDatatime(String datatime) {
		this.datatime = datatime;
	}

	public String getVideo_img() {
		return video_img;
	}

	public void setVideo_img(String video_img) {
		this.video_img = video_img;
	}

	public int getVideo_id() {
		return video_id;
	}

	public void setVideo_id(int video_id) {
		this.video_id = video_id;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	@Override
	public String toString() {
		// Null fields print as "null".
		return "VideoData [datatime=" + datatime + ", video_img=" + video_img
				+ ", video_id=" + video_id + ", video_url=" + video_url + "]";
	}
}
