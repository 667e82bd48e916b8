/*
 * Stores per-type accounts, cookies, the current account and cached orders in the private
 * 'my_ticket' SharedPreferences, with every key prefixed by the type id. Examples are '5_account'
 * for the comma-separated account list, '5_<account>_cookies' and '5_current_account'. saveCookies
 * ties these together by storing the cookies, adding the account to the list and making it
 * current. Writes use commit, so they finish before the call returns.
 */
package com.talravo.movie.ext.ticket.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talravo.movie.MyApplication;

import java.util.ArrayList;

public class TicketPrefs {
   private static SharedPreferences prefs = null;

   /**
    * A null or empty stored list gives an empty list; 'a,b' gives [a, b].
    */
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

   /**
    * Example: with 'a1,b2' stored, adding 'c3' stores 'a1,b2,c3' and adding 'b2' keeps 'a1,b2'.
    * The check is a substring match on the whole string, so 'b' is also treated as present.
    */
   private static void addAccount(int typeId, String account) {
      String key = typeId + "_account";
      String accountStr = loadAccounts(typeId);
      if(accountStr == null) {
         accountStr = "";
      }

      if(!TextUtils.isEmpty(accountStr)) {
         if(accountStr.indexOf(account) != -1) {
            account = accountStr;
         } else {
            account = accountStr + "," + account;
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
      // The account list and the cookie key keep the account as given, while setCurrentAccount
      // stores it with spaces removed.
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

   /**
    * Also drops that account's cookies, but leaves the account in the account list.
    */
   public static void removeCurrentAccount(int typeId, String account) {
      String key = typeId + "_current_account";
      SharedPreferences.Editor editor = prefs.edit();
      editor.remove(key);
      editor.commit();
      clearCookies(typeId, account);
   }

   public static void saveOrder(int typeId, String key, String order) {
      String storedKey = typeId + "_order_" + key;
      // Stored as '<millis>_<order>' so that getOrder can expire it.
      String storedValue = System.currentTimeMillis() + "_" + order;
      putString(storedKey, storedValue);
   }

   /**
    * timeout is in milliseconds. For an order saved at 1000 with timeout 500, a call at 1400
    * returns the order, while a call at 1600 deletes it and returns null. The split limit keeps
    * any '_' inside the order, and a non-numeric prefix throws NumberFormatException to the
    * caller.
    */
   public static String getOrder(int typeId, String key, long timeout) {
      String order = null;
      String storedKey = typeId + "_order_" + key;
      String storedValue = getString(storedKey, "");
      if(!TextUtils.isEmpty(storedValue)) {
         String[] parts = storedValue.split("_", 2);
         long time = Long.parseLong(parts[0]);
         if(System.currentTimeMillis() - time > timeout) {
            removeKey(storedKey);
         } else {
            order = parts[1];
         }
      }

      return order;
   }

   public static void removeOrder(int typeId, String key) {
      String storedKey = typeId + "_order_" + key;
      removeKey(storedKey);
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
      String key = typeId + "_" + prefix;
      return prefs.getString(key, "");
   }

   public static void putPrefixedValue(String value, int typeId, String prefix) {
      String key = typeId + "_" + prefix;
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString(key, value);
      editor.commit();
   }

   static {
      // Runs on first use of the class, so MyApplication.appContext must already be set by then.
      prefs = MyApplication.appContext.getSharedPreferences("my_ticket", Context.MODE_PRIVATE);
   }
}
