/*
 * Holds web-wide security values and a table of validation rules, all filled once in the static
 * initializer from strings produced by the decoder classes. The table maps a servlet-path fragment
 * to an inner map from parameter-name fragment to regular expression. isFileHandlerRequest only
 * asks whether a query string contains any table key. isValidURI first screens the query string
 * with isValidRequestURI, then picks the rule map for the servlet path and tests the query string
 * against each regex whose name contains the parameter. Lookups are substring tests throughout,
 * not equality.
 */
package security.web;

import com.dell.oma.common.OMALogging;

import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.StringDecodeException;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

/**
 * 
 * Security settings that are applicable throughout the web application.
 * 
 */
public class SecurityTypeDefs {

    // Constants
    public static String CSRFPreventionSalt = null;

    /**
     * Both public fields stay null until the static initializer assigns them; a decode failure
     * there skips every assignment after the failing call.
     */
    public static String OMSA_CSRF_HOLDER = null;

    // Valid Servlet Path list
    private static HashMap<String, HashMap<String, String>> validationRules = null;

    static{
        try
        {
            // CSRF salt to prevent CSRF
            CSRFPreventionSalt = XorStringDecoder.replace(17, "");

            // Holder to ensure that we identify the CSRF enhanced request
            OMSA_CSRF_HOLDER = XorStringDecoder.replace(725, "");

        // Each put into validationRules below registers one path key with its own inner map,
        // pairing a parameter-name fragment with the pattern its query string must match.
        validationRules = new HashMap<>();
        HashMap<String, String> messageRuleMap = new HashMap<>();
        messageRuleMap.put(XorStringDecoder.replace(5, ""), XorStringDecoderSwapped.indexOf("", 62));
        messageRuleMap.put(XorStringDecoderSwapped.indexOf("", 1815), XorStringDecoder.replace(3, ""));
        validationRules.put(XorStringDecoderSwapped.indexOf("", 3), messageRuleMap);
        HashMap<String, String> outputLogRuleMap = new HashMap<>();
        outputLogRuleMap.put(XorStringDecoder.replace(161, ""), XorStringDecoderSwapped.indexOf("", 187));
        validationRules.put(XorStringDecoderSwapped.indexOf("", 31), outputLogRuleMap);
        HashMap<String, String> outputlistRuleMap = new HashMap<>();
        outputlistRuleMap.put(XorStringDecoder.replace(221, ""), XorStringDecoder.replace(3, ""));
        validationRules.put(XorStringDecoderSwapped.indexOf("", 7), outputlistRuleMap);
        HashMap<String, String> combinedRuleMap = new HashMap<>();
        combinedRuleMap.put(XorStringDecoderSwapped.indexOf("", 3), XorStringDecoderSwapped.indexOf("", 7));
        combinedRuleMap.put(XorStringDecoder.replace(11, ""), XorStringDecoder.replace(4, ""));
        validationRules.put(XorStringDecoderSwapped.indexOf("", 57), combinedRuleMap);
        }
        catch(StringDecodeException e){}

    }

    public static boolean isFileHandlerRequest(final String queryString){
        boolean isFileHandler = false;
        Set<String> validationRuleSet;
        try
        {
        // Keys come from HashMap iteration, so when several keys occur in the query string the
        // loop stops at whichever comes first in that unspecified order; only the boolean result
        // matters here.
        validationRuleSet = validationRules.keySet();
        for (String validationRule : validationRuleSet)
        {
            if (StringUtil.trim(queryString).contains(validationRule))
            {
                isFileHandler = true;
                break;
            }
        }
        }
        catch (StringDecodeException e) {}

        return isFileHandler;
    }

    public static boolean isValidURI(final String servletPath, final String parameter, final String queryString){
        boolean isValidURI = false;
        try
        {
        // Trace the parameter and the query string
        OMALogging.getInstance().write(9, new StringBuilder().append(XorStringDecoder.replace(190, "")).append(parameter).append(XorStringDecoderSwapped.indexOf("", 153)).append(queryString).toString());

        // Reject query strings that match the blocked pattern
        if (!isValidRequestURI(queryString))
        {
            return false;
        }

        // Check if Query String need to be validated
        HashMap<String, String> queryStringValidationRules = null;
        // The first key found as a substring of the trimmed servlet path selects the rule map;
        // with overlapping keys, the HashMap's iteration order decides which map wins.
        Set<String> validationRuleSet = validationRules.keySet();
        for (String validationRule : validationRuleSet)
        {
            if (StringUtil.trim(servletPath).contains(validationRule))
            {
                queryStringValidationRules = validationRules.get(validationRule);
                break;
            }
        }
        if (queryStringValidationRules == null)
        {
            OMALogging.getInstance().write(
                            9,
                            new StringBuilder().append(XorStringDecoderSwapped.indexOf("", 127)).append(servletPath).append(XorStringDecoder.replace(4, "")).toString());
            // Servlets without validation rules are allowed
           return true;
        }
        // QueryString check against regular expression
        Set<String> queryStringValidationRuleSet = queryStringValidationRules.keySet();
        // idx counts rules that named this parameter but whose pattern found no match. Example:
        // rules {a:R1, b:R2} and parameter "a"; if R1 fails, idx becomes 1 and the result stays
        // false; if R1 finds a match, the loop breaks with true.
        int idx =0;
        String parameterName = null;
        String parameterRegEx = null;
        for(String validationRule:queryStringValidationRuleSet){
            parameterName = validationRule;
            parameterRegEx = queryStringValidationRules.get(parameterName);
            // contains makes this a fragment test, so an empty parameter selects every rule, and a
            // null parameter throws and ends in the catch below.
            if(!parameterName.contains(parameter)){
                continue;
            }
            // find() accepts a match anywhere in the query string, not only the whole string; the
            // pattern is recompiled on every call.
            Pattern pattern = Pattern.compile(parameterRegEx);
            Matcher matcher = pattern.matcher(queryString);
            if(matcher.find()){
                isValidURI = true;
                break;
            }
            idx++;
        }

        // No rule for this parameter rejected the query string
        if(idx==0)
        {
            // idx is also 0 when the first applicable rule matched, in which case isValidURI is
            // already true; otherwise zero means no rule named the parameter, so the request is
            // let through.
            OMALogging.getInstance().write(9, XorStringDecoder.replace(57, ""));
            isValidURI = true;
        }
        }
        catch (Exception e)
        {
            // Any exception, such as a malformed pattern or a null argument, is logged here and
            // leaves the result as it stood, which is false unless a pattern had already matched.
            OMALogging.getInstance().write(
                            9,
                            new StringBuilder().append(XorStringDecoder.replace(94, "")).append(servletPath).append(XorStringDecoderSwapped.indexOf("", 5)).append(parameter).append(XorStringDecoder.replace(3, "")).append(queryString).append(XorStringDecoderSwapped.indexOf("", 507))
            .append(e).toString());
        }
        OMALogging.getInstance().write(
                        9,
                        new StringBuilder().append(XorStringDecoder.replace(50, "")).append(isValidURI).toString());
        return isValidURI;
    }

    public static boolean isValidRequestURI(final String queryString){
        try
        {
        // A match anywhere in the query string rejects it, before any per-servlet rules are
        // consulted by isValidURI.
        Pattern pattern = Pattern.compile(XorStringDecoderSwapped.indexOf("", -73));
        Matcher matcher = pattern.matcher(queryString);
        if(matcher.find())
        {
            OMALogging.getInstance().write(9, new StringBuilder().append(XorStringDecoder.replace(3, "")).append(queryString).toString());
            return false;
        }
        return true;
        }
        catch(StringDecodeException e)
        {
            // A decode failure for the blocked pattern counts as rejection.
            return false;
        }
    }
}
