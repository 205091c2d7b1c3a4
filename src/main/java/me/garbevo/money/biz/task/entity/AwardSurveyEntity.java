/*
 * Wraps a list of AwardSurveyBean entries together with an alert dialog payload, and can be built
 * empty or from a JSON string handed to the BaseEntity constructor.
 */
package me.garbevo.money.biz.task.entity;

import java.util.ArrayList;

import me.garbevo.money.biz.common.entity.AlertDialogBean;
import me.garbevo.money.lib.BaseEntity;

public class AwardSurveyEntity extends BaseEntity {
    /**
     * Null until setData is called, so callers must check before iterating.
     */
    private ArrayList<AwardSurveyBean> data;
    private AlertDialogBean alert;
    
    public AwardSurveyEntity() {
    }
    
    public AwardSurveyEntity(String fixtureJson) {
        super(fixtureJson);
    }

    public ArrayList<AwardSurveyBean> getData() {
        return data;
    }

    public void setData(ArrayList<AwardSurveyBean> data) {
        this.data = data;
    }

    public AlertDialogBean getAlert() {
        return alert;
    }

    public void setAlert(AlertDialogBean alert) {
        this.alert = alert;
    }
}
