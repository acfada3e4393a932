package com.symevia.live.bean;

/**
 * The IP lookup answer: {"data":{"region","region_id"}}.
 */
public class IpInfo {
	private DataInfo data;

	public DataInfo getData() {
		return data;
	}

	public static class DataInfo {
		private String region;
		/**
		 * The field name matches the JSON key "region_id".
		 */
		private String region_id;

		public String getRegion() {
			return region;
		}

		public String getRegion_id() {
			return region_id;
		}
	}
}
