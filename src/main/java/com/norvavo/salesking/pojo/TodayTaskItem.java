/*
 * Carries one entry of the today-task lists in one of two shapes, chosen by the constructor. One
 * is a task with its title, customer name, creator and priority flags; the other is a store with
 * its dates, start time, channel, name and address. Fields of the other shape keep their defaults
 * (0, false or null), so a reader must know which constructor made the item. Both set
 * completeCount and task_is_success; neither sets boardingAddress, which comes only through its
 * setter.
 */
package com.norvavo.salesking.pojo;

/**
 * 今日任務的一筆資料. The store form fills the date group lists; the task form fills a store's
 * task list.
 */
public class TodayTaskItem {

    private int completeCount;
    private int taskId;
    private String title;
    private String custName;
    private String task_is_success;
    private int isPriority;
    private boolean isAnyPriority;
    private String createdUserName;

    private int storeId;
    private String startDate;
    private String endDate;
    private String startTime;
    private String channelName;
    private String storeName;
    private String storeAddress;
    private String boardingAddress;

    /** 店家的任務 (Fragment_CustomerTask) */
    public TodayTaskItem(int completeCount, int taskId, String title, String custName, String isSuccess,
                         int isPriority, boolean isAnyPriority, String createdUserName) {
        this.completeCount = completeCount;
        this.taskId = taskId;
        this.title = title;
        this.custName = custName;
        this.task_is_success = isSuccess;
        this.isPriority = isPriority;
        this.isAnyPriority = isAnyPriority;
        this.createdUserName = createdUserName;
    }

    /** 日期群組裡的店家 (TodayTaskActivity); the end date comes before the start time. */
    public TodayTaskItem(int completeCount, int storeId, String startDate, String endDate, String startTime,
                         String channelName, String storeName, String storeAddress, String isSuccess) {
        this.completeCount = completeCount;
        this.storeId = storeId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.startTime = startTime;
        this.channelName = channelName;
        this.storeName = storeName;
        this.storeAddress = storeAddress;
        this.task_is_success = isSuccess;
    }

    public int getTaskId() {
        return taskId;
    }

    /**
     * Lets an item built in the store shape carry a task id after construction.
     */
    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getCustName() {
        return custName;
    }

    public String getTask_is_success() {
        return task_is_success;
    }

    public int getIsPriority() {
        return isPriority;
    }

    public String getCreatedUserName() {
        return createdUserName;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getBoardingAddress() {
        return boardingAddress;
    }

    public void setBoardingAddress(String boardingAddress) {
        this.boardingAddress = boardingAddress;
    }
}
