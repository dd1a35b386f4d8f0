/*
 * Turns a numeric warning code into localized text. Each getter switches on the code and looks up
 * the matching string resource through the application instance. The code is set only by the
 * constructor, while the name, prompt and solution fields are filled only when their getter runs,
 * so a serialized copy carries just the texts already looked up.
 */
package com.prirato.prirato.model;

import com.prirato.prirato.R;
import com.prirato.prirato.base.WNApplication;

import java.io.Serializable;

public class WarnEntity implements Serializable {
    /**
     * The listed codes are 1000 to 1006 and 1111; all three getters handle the same set.
     */
    private int code;
    private String name;
    private String prompt;
    private String solution;

    /**
     * No text is looked up here, so creating an entity does not touch resources.
     */
    public WarnEntity(int warnCode) {
        code = warnCode;
    }

    public String getName() {
        // For example, code 1003 stores and returns the warn_name_SUPER_HEAT string; the lookup is
        // repeated on every call instead of reusing the stored value.
        switch (code){
            case 1000:
                name = WNApplication.getInstance().getString(R.string.warn_name_POWER_OVER_VOLTAGE);
                break;
            case 1001:
                name = WNApplication.getInstance().getString(R.string.warn_name_POWER_UNDER_VOLTAGE);
                break;
            case 1002:
                name = WNApplication.getInstance().getString(R.string.warn_name_OVER_LOAD);
                break;
            case 1003:
                name = WNApplication.getInstance().getString(R.string.warn_name_SUPER_HEAT);
                break;
            case 1004:
                name = WNApplication.getInstance().getString(R.string.warn_name_COLLISION);
                break;
            case 1005:
                name = WNApplication.getInstance().getString(R.string.warn_name_STEP_OUT);
                break;
            case 1006:
                name = WNApplication.getInstance().getString(R.string.warn_name_NO_HOLZER);
                break;
            case 1111:
                name = WNApplication.getInstance().getString(R.string.warn_name_UN_KNOW);
                break;
            // A code outside the list leaves name untouched; since nothing else assigns it, the
            // getter then returns null.
            default:
                break;
        }
        return name;
    }

    public String getPrompt() {
        // Same code-to-resource mapping as getName, using the warn_prompt_ strings.
        switch (code){
            case 1000:
                prompt = WNApplication.getInstance().getString(R.string.warn_prompt_POWER_OVER_VOLTAGE);
                break;
            case 1001:
                prompt = WNApplication.getInstance().getString(R.string.warn_prompt_POWER_UNDER_VOLTAGE);
                break;
            case 1002:
                prompt = WNApplication.getInstance().getString(R.string.warn_prompt_OVER_LOAD);
                break;
            case 1003:
                prompt = WNApplication.getInstance().getString(R.string.warn_prompt_SUPER_HEAT);
                break;
            case 1004:
                prompt = WNApplication.getInstance().getString(R.string.warn_prompt_COLLISION);
                break;
            case 1005:
                prompt = WNApplication.getInstance().getString(R.string.warn_prompt_STEP_OUT);
                break;
            case 1006:
                prompt = WNApplication.getInstance().getString(R.string.warn_prompt_NO_HOLZER);
                break;
            case 1111:
                prompt = WNApplication.getInstance().getString(R.string.warn_prompt_UN_KNOW);
                break;
            // Unlisted codes leave prompt unassigned, so null is returned here as well.
            default:
                break;
        }
        return prompt;
    }

    public String getSolution() {
        // Same mapping again with the warn_solution_ strings.
        switch (code){
            case 1000:
                solution = WNApplication.getInstance().getString(R.string.warn_solution_POWER_OVER_VOLTAGE);
                break;
            case 1001:
                solution = WNApplication.getInstance().getString(R.string.warn_solution_POWER_UNDER_VOLTAGE);
                break;
            case 1002:
                solution = WNApplication.getInstance().getString(R.string.warn_solution_OVER_LOAD);
                break;
            case 1003:
                solution = WNApplication.getInstance().getString(R.string.warn_solution_SUPER_HEAT);
                break;
            case 1004:
                solution = WNApplication.getInstance().getString(R.string.warn_solution_COLLISION);
                break;
            case 1005:
                solution = WNApplication.getInstance().getString(R.string.warn_solution_STEP_OUT);
                break;
            case 1006:
                solution = WNApplication.getInstance().getString(R.string.warn_solution_NO_HOLZER);
                break;
            case 1111:
                solution = WNApplication.getInstance().getString(R.string.warn_solution_UN_KNOW);
                break;
            // Unlisted codes return null, as in the other two getters.
            default:
                break;
        }
        return solution;
    }
}
