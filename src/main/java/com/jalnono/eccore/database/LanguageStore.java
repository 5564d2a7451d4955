/*
 * Passes language ids for an event to and from LanguageRepository, using the context saved by
 * getInstance, so getInstance must run before either method. insertLanguages reduces each
 * Languages object to its id before storing, so only the ids are kept, and getLanguagesFromEvent
 * returns them as strings.
 */
package com.jalnono.eccore.database;

import android.content.Context;

import com.jalnono.eccore.model.Languages;
import com.jalnono.eccore.preferences.LanguageRepository;

import java.util.ArrayList;

/**
 *
 * Methods to read and store the languages of an event
 * Access it with the singleton method getInstance(context)
 */

public class LanguageStore extends UserDaoBase {



    private static DatabaseHandler.DatabaseHelper dbHelper;

    private static LanguageStore instance = new LanguageStore();

    private static Context context;

    private LanguageStore(){}

    public static LanguageStore getInstance(Context c){
        dbHelper = new DatabaseHandler(c).getHelper();
        context = c;
        return instance;
    }


    public ArrayList<String> getLanguagesFromEvent(String eventId){
        return LanguageRepository.getLanguages(eventId,context);
    }

    public void insertLanguages(ArrayList<Languages> languages, String eventId){
        ArrayList<String> ids = new ArrayList<>();
        for (Languages lang : languages){
            ids.add(lang.getId());
        }
        LanguageRepository.putLanguages(ids,eventId,context);
    }


}
