/*
 * Parses the list of usable QR code records and flattens each order's order_info entries into one
 * row per skier, then stores the rows locally before returning them. Each order in the data array
 * contributes its order_sn, which is attached to every row built from that order and also
 * collected into a list of order numbers. After parsing, the order numbers are saved only when the
 * preference store reports a login, while the rows always go to QRCodeDetailDao. The result is
 * null for a null stream, for a code other than 10000, or after a JSONException, and in those
 * cases nothing is written.
 */
package com.fennovan.lovesnow.parser;

import android.content.Context;
import android.text.TextUtils;

import com.fennovan.lovesnow.dao.CommonPreferenceDAO;
import com.fennovan.lovesnow.dao.OrderNumberDao;
import com.fennovan.lovesnow.dao.QRCodeDetailDao;
import com.fennovan.lovesnow.model.QRCodeParamsEntity;
import com.fennovan.lovesnow.model.QRCodeParamsEntityForDB;
import com.fennovan.lovesnow.util.StringUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取可用二维码详情的解析器
 */
public class AvailableQRcodeListParser {

    public ArrayList<QRCodeParamsEntityForDB> executeToObject(InputStream inputStream, Context context) {
        ArrayList<QRCodeParamsEntityForDB> dbList = null;
        String jsonStr;
        if (inputStream == null) {

        } else {
            jsonStr = StringUtils.convertStreamToString(inputStream);
            try {
                inputStream.close(); // 关闭输入流
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            try {
                JSONObject jObject = new JSONObject(jsonStr);
                // 统一拿出code message data三个内容进行解析
                int code = jObject.getInt("code");
                if (code != 10000) {
                    String message = jObject.getString("message");
                    if (TextUtils.isEmpty(message)) {

                    } else {

                    }
                } else {
                    CommonPreferenceDAO commonPreferenceDAO;
                    QRCodeDetailDao qrCodeDetailDao = new QRCodeDetailDao(context);
                    OrderNumberDao orderNumberDao = new OrderNumberDao(context);
                    JSONArray jsonArray = jObject.optJSONArray("data");
                    List<String> orderNumbers = new ArrayList<String>();
                    QRCodeParamsEntity QRCodeParamsEntityTemp;
                    QRCodeParamsEntityForDB QRCodeParamsEntityForDBTemp;
                    String orderNumber;
                    dbList = new ArrayList<QRCodeParamsEntityForDB>();
                    JSONArray skiersJsonArray;
                    JSONObject tempJsonObject;
                    // Rows are appended in array order, so an order with two skiers followed by an
                    // order with one skier gives three rows, and the first two share the first
                    // order_sn.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        tempJsonObject = jsonArray.getJSONObject(i);
                        orderNumber = tempJsonObject.optString("order_sn");
                        skiersJsonArray = tempJsonObject
                                .optJSONArray("order_info");
                        for (int k = 0; k < skiersJsonArray.length(); k++) {
                            JSONObject skierObject = skiersJsonArray
                                    .optJSONObject(k);
                            Gson gson = new Gson();
                            QRCodeParamsEntityTemp = gson.fromJson(skierObject.toString(), QRCodeParamsEntity.class);
                            QRCodeParamsEntityForDBTemp = convertQRCodeParamsEntity(QRCodeParamsEntityTemp, orderNumber);
                            dbList.add(QRCodeParamsEntityForDBTemp);
                        }
                        // The order number is added once per order, after its skiers, so
                        // orderNumbers has one entry per data element even when order_info is
                        // empty.
                        orderNumbers.add(orderNumber);

                    }
                    // Order numbers are saved only for a logged-in user. The QR rows below are
                    // saved either way, and both writes happen before the list is returned.
                    commonPreferenceDAO = new CommonPreferenceDAO(context);
                    if (commonPreferenceDAO.isLogin()) {
                        orderNumberDao.updateOrderNums(orderNumbers);
                    }
                    qrCodeDetailDao.updateQRCodeDetail(dbList);
                }
            } catch (JSONException e) {
                dbList = null;
                e.printStackTrace();
            }
        }
        return dbList;
    }

    /**
     * Builds one storable row from a skier entry. Plain fields are copied, and the fare type, ski
     * item and rent item lists are collapsed into display strings.
     */
    private QRCodeParamsEntityForDB convertQRCodeParamsEntity(QRCodeParamsEntity entity, String orderNumber) {
        QRCodeParamsEntityForDB QRCodeParamsEntityForDBTemp = new QRCodeParamsEntityForDB();
        QRCodeParamsEntityForDBTemp.setName(entity.getName());
        QRCodeParamsEntityForDBTemp.setUser_code(entity.getUser_code());
        QRCodeParamsEntityForDBTemp.setSnow_date(entity.getSnow_date());
        String fareTypeStr = "";
        // A fare_type of "2" yields a label with the duration and, in parentheses, the first ski
        // item's name, or a fixed placeholder when there are no ski items. Any other value yields
        // the own-board label with the duration.
        if (entity.getFare_type().equals("2")) {// 包雪板
            if (entity.getSki_items() == null || entity.getSki_items().size() == 0) {
                fareTypeStr = "租板  " + entity.getDuration()
                        + "  (没有板)";
            } else {
                fareTypeStr = "租板  " + entity.getDuration()
                        + "  ("
                        + entity.getSki_items().get(0).getName() + ")";
            }
        } else {
            fareTypeStr = "自带板  " + entity.getDuration();
        }
        QRCodeParamsEntityForDBTemp.setFare_type(fareTypeStr);

        String rentItemStr = "";
        // Rent item names are joined with ", ": items named A, B and C give "A, B, C", one item
        // gives just its name, and a null or empty list leaves an empty string.
        if (entity.getRent_items() != null
                && entity.getRent_items().size() > 0) {
            rentItemStr = entity.getRent_items().get(0).getName();
            for (int m = 1; m < entity.getRent_items().size(); m++) {
                rentItemStr = rentItemStr + ", "
                        + entity.getRent_items().get(m).getName();
            }
        }
        QRCodeParamsEntityForDBTemp.setRent_items(rentItemStr);


        QRCodeParamsEntityForDBTemp.setSnow_park_name(entity.getSnow_park_name());
        // Only the status object's name is kept in the row.
        QRCodeParamsEntityForDBTemp.setStatus(entity.getStatus().getName());
        QRCodeParamsEntityForDBTemp.setPledge_price(entity.getPledge_price());
        QRCodeParamsEntityForDBTemp.setAdd_price(entity.getAdd_price());
        QRCodeParamsEntityForDBTemp.setOrderSn(orderNumber);
        return QRCodeParamsEntityForDBTemp;
    }
}
