/*
 * Loads the localized text bundle from internal files for the device's default locale, once at
 * construction, then looks up plain or formatted strings by key.
 */
package com.symenia.games.blocksandshapes.textmanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

public class TextManager {
   private static final String TEXT_FILENAME = "i18n/Texts";

   I18NBundle bundle;

 
   public TextManager()
   {
       Locale locale = Locale.getDefault(); // use default locale
       bundle = I18NBundle.createBundle(Gdx.files.internal(TEXT_FILENAME), locale);
   }

 
   public String getString(String key) {
      return bundle.get(key);
   }

   /**
    * Substitutes args into the bundle's pattern for key instead of returning the raw text.
    */
   public String getString(String key, Object ... args) {
      return bundle.format(key, args);
   }
}
