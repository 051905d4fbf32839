package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// 名片 (business_card/getBusinessCardList); status 0 審核中, 1 通過, 2 退件. Read through SQL.
public class business_card extends DataSupport {
    private int business_card_id;
    private int user_id;
    private String business_card_name;
    private String business_card_company;
    private String business_card_img;
    private int business_card_status;
    private int business_card_is_del;
}
