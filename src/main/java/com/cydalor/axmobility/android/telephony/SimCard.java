package com.cydalor.axmobility.android.telephony;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.cydalor.axmobility.android.utils.SDK;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class SimCard {

    private SimCard() {
    }

    public static List<SimCardInfo> getAllSimCardInfo(Context context) throws RuntimeException {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<SimCardInfo> simCardInfoList = new ArrayList<>();
        if (telephonyManager == null) {
            throw new RuntimeException("no TelephonyManager available");
        }
        if (!SDK.hasPermission(android.Manifest.permission.READ_PHONE_STATE)) {
            throw new RuntimeException("no permission was given to call this method");
        }
        SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if (subscriptionManager == null) {
            throw new RuntimeException("no SubscriptionManager available");
        }
        List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
        if (subscriptionInfoList==null) {
            simCardInfoList.add(new SimCardInfo(loadImei(telephonyManager,0)));
            String imei = loadImei(telephonyManager, 1);
            if (imei!=null && !imei.isEmpty()){
                simCardInfoList.add(new SimCardInfo(imei));
            }
        }
        else {
            for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                TelephonyManager tm = telephonyManager.createForSubscriptionId(subscriptionInfo.getSubscriptionId());
                int simState = tm.getSimState();
                String operator = "n/a";
                if (simState == TelephonyManager.SIM_STATE_READY) {
                    operator = tm.getSimOperator();
                }
                simCardInfoList.add(new SimCardInfo(loadImei(telephonyManager, subscriptionInfo.getSimSlotIndex()), operator, simState, "unused"));
            }
        }
        return simCardInfoList;
    }

    public static SimCardInfo getSimCardInfo(Context context) throws RuntimeException{
        TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager==null) {
            throw new RuntimeException("no TelephonyManager available");
        }
        int simState = telephonyManager.getSimState();
        String operator="n/a";
        if (simState== TelephonyManager.SIM_STATE_READY){
            operator=telephonyManager.getSimOperator();
        }
        String IMEI = loadImei(telephonyManager);
        return new SimCardInfo(IMEI, operator, simState);
    }

    private static String loadImei(TelephonyManager telephonyManager) {
        String imei1 = loadImei(telephonyManager, 0);
        String imei2 = loadImei(telephonyManager, 1);
        String imei = "n/a";
        if (imei1==null && imei2==null){
            imei="n/a";
        } else {
            if (imei2==null) {
                imei = imei1;
            }
            else {
                imei=imei2;
            }
            if (imei1!=null){
                imei = imei1;
            }
        }
        return imei;
    }

    private static String loadImei(TelephonyManager telephonyManager, int slot) {
        String imei = getFromTelephonyManagerBySlot(telephonyManager,"getDeviceId",slot);
        if (imei == null || imei.isEmpty()) {
            imei = getFromTelephonyManagerBySlot(telephonyManager, "getImei", slot);
        }
        return imei;
    }

    private static String getFromTelephonyManagerBySlot(TelephonyManager telephonyManager,
                                                        String methodName, int slot) {
        String imei = null;
        try {
            Class<?> clazz = Class.forName(telephonyManager.getClass().getName());
            Method method = clazz.getMethod(methodName,Integer.TYPE);
            Object objectID = method.invoke(telephonyManager, slot);
            String s = "";
            if (objectID != null) {
                s = objectID.toString();
            }
            if (!s.isEmpty()) {
                imei=s;
            }
        } catch (Exception ignored) {}
        return imei;
    }

    public static int getNumberOfSlots(Context context){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return telephonyManager.getPhoneCount();
        } else {
            if (!SDK.hasPermission(android.Manifest.permission.READ_PHONE_STATE)) {
                throw new RuntimeException("no permission was given to call this method");
            }
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (subscriptionManager != null) {
                return subscriptionManager.getActiveSubscriptionInfoCount();
            }
        }
        return 1;
    }

    static String getDefaultDataOperator(Context context) {
        String operator = "n/a";
        final int defaultSubscriptionId = SubscriptionManager.getDefaultDataSubscriptionId();
        if (defaultSubscriptionId!=SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager!=null) {
                telephonyManager = telephonyManager.createForSubscriptionId(defaultSubscriptionId);
                operator=telephonyManager.getSimOperator();
            }
        }
        return operator;
    }
}
