/*
 * Holds one stored row, where data keeps the encrypted bytes and id is the table's _id.
 */
package cn.dallevan.aclog.aclog;

class StatRecord {
	public byte[] data;
	public long insertTime;
	public int id;
	public int priority;
	public int extend1;
	public String extend2;

	public StatRecord(int id, byte[] data, int priority, long insertTime) {
		this.id = id;
		this.data = data;
		this.priority = priority;
		this.insertTime = insertTime;
	}

	/**
	 * Used when reading rows back, to fill the two extra columns that the four-argument form
	 * leaves at 0 and null.
	 */
	public StatRecord(int id, byte[] data, int priority, long insertTime,
			int extend1, String extend2) {
		this(id, data, priority, insertTime);
		this.extend1 = extend1;
		this.extend2 = extend2;
	}
}
