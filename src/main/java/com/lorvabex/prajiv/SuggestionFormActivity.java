package com.lorvabex.prajiv;

/**
 * The need form, posting a suggestion to add-suggestion instead.
 */
public class SuggestionFormActivity extends NeedFormActivity {
    public SuggestionFormActivity() {
        route = "add-suggestion";
        field = "suggestion";
        title = R.string.title_suggestion_form;
    }
}
