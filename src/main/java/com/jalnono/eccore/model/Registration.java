/*
 * Holds one answer to a registration question: the question text, the response, its language and
 * its type, keyed by id. Gson fills it from JSON or the constructor builds it. id, language and
 * type can be replaced later, while question and response stay as given.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped answer to a registration question.
 */
public class Registration {

    @SerializedName("id")
    String id;
    @SerializedName("response")
    String response;
    @SerializedName("language")
    String language;
    @SerializedName("question")
    String question;
    @SerializedName("type")
    String type;

    /**
     * The argument order is id, response, language, question, type. All are Strings, so a swapped
     * pair would still compile.
     */
    public Registration(String id, String response, String language, String question, String type) {
        this.id = id;
        this.response = response;
        this.language = language;
        this.question = question;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getQuestion() {
        return question;
    }

    public String getResponse() {
        return response;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setType(String type) {
        this.type = type;
    }
}
