// Stand-in for the content SDK's drama record: a plain bean that fastjson reads and writes through its public fields (not the vendor's code).
package com.bytedance.sdk.dp;

public class DPDrama {
    public long id;
    public String title;
    public String coverImage;
    public String desc;
    public String type;
    public int total;
    public int index;
    public String createTime;
    public int status;

    public DPDrama() {
    }

    DPDrama copy() {
        DPDrama d = new DPDrama();
        d.id = id;
        d.title = title;
        d.coverImage = coverImage;
        d.desc = desc;
        d.type = type;
        d.total = total;
        d.index = index;
        d.createTime = createTime;
        d.status = status;
        return d;
    }

    @Override
    public String toString() {
        return "DPDrama{id=" + id + ", title=" + title + ", index=" + index + "}";
    }
}
