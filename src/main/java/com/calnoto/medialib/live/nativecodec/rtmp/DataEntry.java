/*
 * Carries one RTMP packet (its timestamp, payload bytes, used length and packet type) together
 * with the packetizer that built it. send() hands the entry back to that packetizer's
 * sendDataEntry, and compareTo orders entries by timestamp so a queue can release them in time
 * order.
 */
package com.calnoto.medialib.live.nativecodec.rtmp;

public class DataEntry implements Comparable<DataEntry>{
    private RtmpAbstractPacketizer packetizer;
    private long ts;
    private byte[] data;
    private int len;
    private int type;
    private boolean validTs;

    public DataEntry() {

    }

    /**
     * Entries built with this constructor are always marked as having a valid timestamp.
     */
    public DataEntry(RtmpAbstractPacketizer packetizer, long ts, byte[] data, int len, int type) {
        this.packetizer = packetizer;
        this.ts = ts;
        this.data = data;
        this.len = len;
        this.type = type;
        this.validTs = true;
    }

    public DataEntry(RtmpAbstractPacketizer packetizer, long ts, byte[] data, int len, int type, boolean validTs) {
        this.packetizer = packetizer;
        this.ts = ts;
        this.data = data;
        this.len = len;
        this.type = type;
        this.validTs = validTs;
    }

    /**
     * Keeps the first two bytes, which hold the tag header (format byte and packet type), and
     * zeroes the rest up to the array's length rather than len. Arrays of two bytes or fewer stay
     * unchanged.
     */
    public void silence() {
        if(data != null && data.length > 2) {
            for(int i = 2; i < data.length; i++) {
                data[i] = 0;
            }
        }
    }

    public boolean isValidTs() {
        return validTs;
    }

    public void setValidTs(boolean validTs) {
        this.validTs = validTs;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public RtmpAbstractPacketizer getPacketizer() {
        return packetizer;
    }

    public int send() {
        return packetizer.sendDataEntry(this);
    }

    /**
     * Any type other than the audio type is reported as Video.
     */
    public String getTypeName() {
        return type == RtmpAbstractPacketizer.PacketType.RTMP_PACKET_TYPE_AUDIO.getType() ? "Audio" : "Video";
    }

    @Override
    public int compareTo(DataEntry entry) {
        return ts > entry.ts ? 1 : -1;
    }
}
