/*
 * Holds one matter of a task as text: ids for the task, matter, matter type, process detail,
 * survey and purchase order, plus the survey name, the purchase order app name and a done flag.
 * There are no setters, so the values set in the constructor are the only ones the item ever has.
 */
package com.norvavo.salesking.pojo;

/**
 * 任務內容列表的一筆事項 (one task_process_detail row of a task).
 */
public class TaskContentItem {

    private String taskId;
    private String taskMatterId;
    private String taskMatterTypeId;
    private String procDetId;
    private String survId;
    private String survName;
    private String taskIsdone;
    private String purchaseOrderId;
    private String purchaseOrderAppName;

    /**
     * Arguments are stored in the order given; ids and the done flag stay strings, so callers
     * compare them as text.
     */
    public TaskContentItem(String taskId, String taskMatterId, String taskMatterTypeId, String procDetId,
                           String survId, String survName, String taskIsdone, String purchaseOrderId,
                           String purchaseOrderAppName) {
        this.taskId = taskId;
        this.taskMatterId = taskMatterId;
        this.taskMatterTypeId = taskMatterTypeId;
        this.procDetId = procDetId;
        this.survId = survId;
        this.survName = survName;
        this.taskIsdone = taskIsdone;
        this.purchaseOrderId = purchaseOrderId;
        this.purchaseOrderAppName = purchaseOrderAppName;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskMatterId() {
        return taskMatterId;
    }

    public String getTaskMatterTypeId() {
        return taskMatterTypeId;
    }

    public String getProcDetId() {
        return procDetId;
    }

    public String getSurvId() {
        return survId;
    }

    public String getSurvName() {
        return survName;
    }

    public String getTaskIsdone() {
        return taskIsdone;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public String getPurchaseOrderAppName() {
        return purchaseOrderAppName;
    }
}
