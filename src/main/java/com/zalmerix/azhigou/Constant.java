/*
 * Holds the server endpoint URLs, each built by appending an action path to one base URL. The
 * ending decides how callers add parameters. URLs ending in "?" take "key=value" pairs joined by
 * "&", those ending in "Id=" or "productId=" take the raw id value, and those without a query
 * marker are complete as written.
 */
package com.zalmerix.azhigou;

public class Constant {
	/**
	 * Also the prefix for the relative image paths that the server returns, as used for the
	 * product image on the after-sale screen.
	 */
	public static final String URL = "http://203.0.113.10/DmgShoping";
	public static final String HOME_URL = URL+"/getTitleImgJson.action";
	public static final String HOTSALE_URL = URL+"/getHotProductJson.action";
	public static final String LIST_URL = URL+"/getProductJson.action?";
	/**
	 * The caller appends only the product id, for example DETAILS_URL + 12.
	 */
	public static final String DETAILS_URL = URL+"/getProductInfoJson.action?Id=";
    public static final String STORE_FRAG_URL = URL+"/getProductImgJson.action?productId=";
    public static final String LOGIN_URL = URL+"/loginJson.action?";
    public static final String REGIST_URL = URL+"/registerJson.action?";
    public static final String ADDCAR_URL = URL+"/insertShoppingCarJson.action";
    public static final String SHOPCAR_URL = URL+"/DmgShoping/getShoppingCarJson.action?Id=";
    public static final String DELETE_URL = URL+"/deleteShoppingCarJson.action?Id=";
    public static final String UPDATACAR_URL = URL+"/updateShoppingCarJson.action?";
    public static final String PLACE_ORDER_URL = URL+"/insertOrderJson.action?";
    public static final String ADRESS_URL = URL+"/updateAddressJson.action?";
    public static final String ORDER_URL = URL+"/getOrderJson.action?Id=";
    /**
     * Unlike most entries here, it carries no "?", so any parameter needs its own separator.
     */
    public static final String WAITPAY_URL = URL+"/getOrderChargeJson.action";
    public static final String WAITDELETE_URL = URL+"/cancelOrderJson.action?";
    /**
     * The after-sale screen appends "Id=" and the numeric order id here.
     */
    public static final String ORDER_DETAILS_URL = URL+"/getOrderInfoJson.action?";
    public static final String RECEIVE_URL = URL+"/updateStateJson.action?";
    public static final String REFUND_APPLY_URL = URL+"/insertAfterSaleCarJson.action?";
    public static final String QUALITY_URL = URL+"/getProductApproveJson.action?productId=";
    public static final String GETADRESS_URL = URL+"/getUserAddressJson.action?";
    public static final String PAY_URL = URL+"/getChargeJson.action";
    public static final String UPDATA_ORDER_URL = URL+"/updateOrderStateJson.action?";
    public static final String REFUND_URL = URL+"/getRefundsJson.action?";
    /**
     * Used by the refund-collection tap, which appends "orderId=" and "&Id=", and the handler
     * reads a JSON "code" from the reply.
     */
    public static final String REFUND_URL1 = URL+"/getRefunds1Json.action?";
    public static final String UPDATA_PHONE_URL = URL+"/updateAccountJson.action?";
    public static final String UPDATA_PSD_URL = URL+"/updatePwdJson.action?";

}
