/*
 * Accumulates timing for one command: each addStatInfo call raises the count and, when the new
 * time beats the stored maximum or minimum, replaces it along with the current date.
 */
package com.welrarix.transnms.client.model.base;

import java.util.Date;

/**
 * 一个命令的调用次数与最大/最小耗时
 */
public class CmdStatInfo {
    private String actionName;
    private long count;
    private long maxActionTime;
    private Date maxActionDate;
    private long minActionTime;
    private Date minActionDate;

    /**
     * The action argument is not stored; the name comes only from setActionName. The method is
     * synchronized so concurrent callers cannot lose counts.
     */
    public synchronized void addStatInfo(String action, long actionTime) {
        Date now = new Date();
        // count == 0 makes the first sample both maximum and minimum; for example samples 40, 10,
        // 25 end with max 40, min 10 and count 3.
        if (count == 0 || actionTime > maxActionTime) {
            maxActionTime = actionTime;
            maxActionDate = now;
        }
        if (count == 0 || actionTime < minActionTime) {
            minActionTime = actionTime;
            minActionDate = now;
        }
        count++;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public long getCount() {
        return count;
    }

    public long getMaxActionTime() {
        return maxActionTime;
    }

    public Date getMaxActionDate() {
        return maxActionDate;
    }

    public long getMinActionTime() {
        return minActionTime;
    }

    public Date getMinActionDate() {
        return minActionDate;
    }

    public String toString() {
        return actionName + " 调用次数:" + count + " 最大耗时(ms):" + maxActionTime + " " + maxActionDate
                + " 最小耗时(ms):" + minActionTime + " " + minActionDate;
    }
}
