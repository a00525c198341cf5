/*
 * Payment-parameter payload holding channel, bank code, card type, order number, amount and a sync
 * notify URL, all kept and serialized as strings.
 */
package com.fennovan.lovesnow.request;

public class CreatePaymentParamsRequest extends BasePostData {

    private String pay_channel;
    private String bank_code;
    private String card_type;
    private String order_sn;
    /**
     * The amount is passed through unchanged as a string, so any formatting such as "12.50" must
     * be done by the caller.
     */
    private String order_amount;
    private String sync_notify_url;

    public CreatePaymentParamsRequest(String pay_channel, String bank_code, String card_type, String order_sn,
            String order_amount, String sync_notify_url) {
        this.pay_channel = pay_channel;
        this.bank_code = bank_code;
        this.card_type = card_type;
        this.order_sn = order_sn;
        this.order_amount = order_amount;
        this.sync_notify_url = sync_notify_url;
    }

    /**
     * Fills the other four fields with fixed defaults: pay_channel "1", and empty strings for
     * bank_code, card_type and sync_notify_url, so these are sent as "" rather than null.
     */
    public CreatePaymentParamsRequest(String order_sn, String order_amount) {
        this("1", "", "", order_sn, order_amount, "");
    }

    /**
     * Leaves every field null, and because BasePostRequest serializes nulls, they are sent as
     * explicit nulls until set.
     */
    public CreatePaymentParamsRequest() {
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getSync_notify_url() {
        return sync_notify_url;
    }

    public void setSync_notify_url(String sync_notify_url) {
        this.sync_notify_url = sync_notify_url;
    }

    /**
     * Lists every field for logging; the inherited targetURL is not included.
     */
    public String toString() {
        return "CreatePaymentParamsEntity [pay_channel=" + pay_channel + ", bank_code=" + bank_code + ", card_type="
                + card_type + ", order_sn=" + order_sn + ", order_amount=" + order_amount + ", sync_notify_url="
                + sync_notify_url + "]";
    }
}
