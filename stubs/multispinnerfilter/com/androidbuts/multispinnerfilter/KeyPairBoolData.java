// Stand-in for com.androidbuts.multispinnerfilter.KeyPairBoolData (the library is not served):
// one entry of a multi-select list, with the ids the screens keep on it.
package com.androidbuts.multispinnerfilter;

public class KeyPairBoolData {
    private final String name;
    private final int task_matter_id;
    private final int task_matter_type_id;
    private boolean selected;
    private boolean alwaysSelected;
    private String task_proc_det_id;
    private int tagId;
    private int survId;
    private int purchaseOrderId;
    private int avmId;
    private int product_id;
    private String avm_cause_id;
    private String predict_capacity_id;

    public KeyPairBoolData(String name, int task_matter_id, int task_matter_type_id, boolean selected,
                           boolean alwaysSelected, String task_proc_det_id) {
        this.name = name;
        this.task_matter_id = task_matter_id;
        this.task_matter_type_id = task_matter_type_id;
        this.selected = selected;
        this.alwaysSelected = alwaysSelected;
        this.task_proc_det_id = task_proc_det_id;
    }

    public String getName() {
        return name;
    }

    public int getTask_matter_id() {
        return task_matter_id;
    }

    public int getTask_matter_type_id() {
        return task_matter_type_id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    boolean isAlwaysSelected() {
        return alwaysSelected;
    }

    /** An always-selected entry can't be unchecked in the dialog. */
    public void setAlwaysSelected(boolean alwaysSelected) {
        this.alwaysSelected = alwaysSelected;
    }

    public String getTask_proc_det_id() {
        return task_proc_det_id;
    }

    public void setTask_proc_det_id(String task_proc_det_id) {
        this.task_proc_det_id = task_proc_det_id;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public int getSurvId() {
        return survId;
    }

    public void setSurvId(int survId) {
        this.survId = survId;
    }

    public int getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public void setPurchaseOrderId(int purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    int getAvmId() {
        return avmId;
    }

    public void setAvmId(int avmId) {
        this.avmId = avmId;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getAvm_cause_id() {
        return avm_cause_id;
    }

    public void setAvm_cause_id(String avm_cause_id) {
        this.avm_cause_id = avm_cause_id;
    }

    public void setPredict_capacity_id(String predict_capacity_id) {
        this.predict_capacity_id = predict_capacity_id;
    }
}
