package com.talravo.movie.ext.ticket.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talravo.movie.MyApplication;

import java.util.ArrayList;

public class TicketPrefs {
   private static SharedPreferences prefs = null;

   public static ArrayList<String> getAccounts(int typeId) {
      ArrayList list = new ArrayList();
      String accountStr = loadAccounts(typeId);
      if(!TextUtils.isEmpty(accountStr)) {
         String[] accounts = accountStr.split(",");

         for(int i = 0; i < accounts.length; ++i) {
            list.add(accounts[i]);
         }
      }

      return list;
   }

   private static void addAccount(int typeId, String account) {
      String key = typeId + "_account";
      String str = loadAccounts(typeId);
      if(str == null) {
         str = "";
      }

      if(!TextUtils.isEmpty(str)) {
         if(str.indexOf(account) != -1) {
            account = str;
         } else {
            account = str + "," + account;
         }
      }

      putString(key, account);
   }

   private static String loadAccounts(int typeId) {
      String key = typeId + "_account";
      return prefs.getString(key, null);
   }

   public static void saveCookies(int typeId, String account, String cookies) {
      String key = typeId + "_" + account + "_cookies";
      putString(key, cookies);
      addAccount(typeId, account);
      setCurrentAccount(typeId, account);
   }

   public static String getCookies(int typeId, String account) {
      String key = typeId + "_" + account + "_cookies";
      return getString(key, null);
   }

   public static void clearCookies(int typeId, String account) {
      String key = typeId + "_" + account + "_cookies";
      SharedPreferences.Editor editor = prefs.edit();
      editor.remove(key);
      editor.commit();
   }

   public static void setCurrentAccount(int typeId, String account) {
      if(account != null) {
         account = account.replaceAll(" ", "");
      }

      String key = typeId + "_current_account";
      putString(key, account);
   }

   public static String getCurrentAccount(int typeId) {
      String key = typeId + "_current_account";
      String account = prefs.getString(key, null);
      if(account != null) {
         account = account.replaceAll(" ", "");
      }

      return account;
   }

   public static void removeCurrentAccount(int typeId, String account) {
      String key = typeId + "_current_account";
      SharedPreferences.Editor editor = prefs.edit();
      editor.remove(key);
      editor.commit();
      clearCookies(typeId, account);
   }

   public static void saveOrder(int typeId, String key, String order) {
      String storedKey = typeId + "_order_" + key;
      String storedValue = System.currentTimeMillis() + "_" + order;
      putString(storedKey, storedValue);
   }

   public static String getOrder(int typeId, String key, long timeout) {
      String order = null;
      String k = typeId + "_order_" + key;
      String o = getString(k, "");
      if(!TextUtils.isEmpty(o)) {
         String[] oParts = o.split("_", 2);
         long time = Long.parseLong(oParts[0]);
         if(System.currentTimeMillis() - time > timeout) {
            removeKey(k);
         } else {
            order = oParts[1];
         }
      }

      return order;
   }

   public static void removeOrder(int typeId, String key) {
      String k = typeId + "_order_" + key;
      removeKey(k);
   }

   public static void putString(String key, String value) {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString(key, value);
      editor.commit();
   }

   public static String getString(String key, String defaultValue) {
      return prefs.getString(key, defaultValue);
   }

   public static void removeKey(String key) {
      SharedPreferences.Editor editor = prefs.edit();
      editor.remove(key);
      editor.commit();
   }

   public static String getPrefixedValue(int typeId, String prefix) {
      String _prefix = typeId + "_" + prefix;
      return prefs.getString(_prefix, "");
   }

   public static void putPrefixedValue(String value, int typeId, String prefix) {
      String _prefix = typeId + "_" + prefix;
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString(_prefix, value);
      editor.commit();
   }

   static {
      prefs = MyApplication.appContext.getSharedPreferences("my_ticket", Context.MODE_PRIVATE);
   }
}
