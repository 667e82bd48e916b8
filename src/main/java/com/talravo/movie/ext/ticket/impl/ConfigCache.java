/*
 * Loads an encrypted file of URL templates into a static map keyed by type id, and hands groups of
 * those templates to callers. load reads the decrypted text line by line. A version line sets
 * version, a line starting with '>' names a section as type_id_value, and the lines after it
 * become that section's text, which addEntry stores in the UrlTemplates group for its id. The map
 * and version are shared static state, so load must run before getGroup can return any group.
 */
package com.talravo.movie.ext.ticket.impl;

import android.content.Context;

import com.talravo.movie.ext.order.UrlTemplates;
import com.talravo.movie.util.CryptoUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class ConfigCache {
   private static final String CACHE_FILE = "";
   private static final int SUPPORTED_VERSION = 1;
   /**
    * Rebuilt by each load; several sections with the same id fill one group.
    */
   public static HashMap<Integer, UrlTemplates> entries = new HashMap();
   public static int version = 0;

   /**
    * Reads the whole private file into memory, decrypts it with the CryptoUtil key and wraps the
    * plain bytes as a UTF-8 reader; any failure is swallowed and null is returned.
    */
   private static BufferedReader openReader(Context context) {
      BufferedReader reader = null;

      try {
         InputStream input = context.openFileInput("");
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         byte[] buffer = new byte[1024];

         int length;
         while((length = input.read(buffer)) != -1) {
            output.write(buffer, 0, length);
         }

         output.close();
         input.close();
         byte[] decryptedBytes = CryptoUtil.decrypt(output.toByteArray(), CryptoUtil.getKey().getBytes(), false);
         reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(decryptedBytes), "UTF-8"));
      } catch (Exception ex) {

      }

      return reader;
   }

   public static void load(Context context) {
      // Cleared first so a reload replaces, not merges, the previous groups; a null reader then
      // ends in the catch below with the map left empty.
      entries.clear();

      try {
         BufferedReader reader = openReader(context);
         StringBuilder buffer = new StringBuilder();
         String key = null;

         // Lines starting with ">" open a new section; the lines below it form its content.
         String line;
         while((line = reader.readLine()) != null) {
            // Version lines are checked first, so a '>version:' line is never taken as a section
            // key.
            if(!parseVersionLine(line)) {
               if(line.startsWith(">")) {
                  String val = line.substring(1);
                  if(key != null) {
                     addEntry(key, buffer.toString());
                     buffer = new StringBuilder();
                  }

                  key = val;
               } else {
                  // Content lines are joined with no separator, so line breaks inside a section
                  // are lost.
                  buffer.append(line);
               }
            }
         }

         // The last section has no following header, so it is stored after the loop ends.
         addEntry(key, buffer.toString());
         reader.close();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Returns true for any line starting with '>version:', even when the number fails to parse, in
    * which case version keeps its old value; for example '>version:2' sets version to 2.
    */
   private static boolean parseVersionLine(String line) {
      boolean isVersionLine = true;
      if(line.startsWith(">version:")) {
         String[] parts = line.split(":");

         try {
            version = Integer.parseInt(parts[1]);
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      } else {
         isVersionLine = false;
      }

      return isVersionLine;
   }

   public static boolean isSupported() {
      // version starts at 0, so a file without a version line counts as supported, while
      // '>version:2' makes this false.
      return SUPPORTED_VERSION >= version;
   }

   /**
    * Splits a key of exactly three '_' parts into type, id and value, e.g. 'a_5_b' gives type 'a',
    * id 5, value 'b'; any other part count gives null, and a non-numeric id returns the entry with
    * id left at 0.
    */
   private static Entry parseEntry(String keyStr) {
      String[] parts = keyStr.split("_");
      Entry entry = null;
      if(parts.length == 3) {
         try {
            entry = new Entry();
            entry.type = parts[0];
            entry.value = parts[2];
            entry.id = Integer.parseInt(parts[1]);
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }

      return entry;
   }

   /**
    * Creates the group for the id the first time it is seen, then lets UrlTemplates.setTemplate
    * place this section's text in it.
    */
   private static void addEntry(String keyStr, String templates) {
      Entry entry = parseEntry(keyStr);
      if(!entries.containsKey(Integer.valueOf(entry.id))) {
         UrlTemplates group = new UrlTemplates(entry.id);
         entries.put(Integer.valueOf(entry.id), group);
      }

      UrlTemplates.setTemplate(entries.get(Integer.valueOf(entry.id)), entry, templates);
   }

   /**
    * Example: getGroup(101) reads group 9 and sets its typeId to 101; a later getGroup(9) returns
    * the same object and sets it back to 9, so the id always reflects the latest call.
    */
   public static UrlTemplates getGroup(int typeId) {
      UrlTemplates group = entries.get(Integer.valueOf(normalizeId(typeId)));
      // type 101 shares the templates of type 9 and takes over the requested id
      if(group != null && normalizeId(group.typeId) == 9) {
         group.typeId = typeId;
      }

      return group;
   }

   private static int normalizeId(int typeId) {
      return typeId == 101?9:typeId;
   }

   public static class Entry {
      public int id;
      public String type;
      public String value;
   }
}
