/*
 * Builds the XSL path and the XML document for a data-area web plugin, and sends a command to the
 * data area on each XML request. getXMLStringFromWebPlugin works in a fixed order: it sends a
 * four-argument command through sendCmdToDA, then copies up to eleven request parameters when an
 * action parameter is present, then loads key/value pairs from a file next to the private ini
 * path, and then writes everything into one StringBuffer. Every literal text comes from
 * XorStringDecoder.replace(key, seed) or XorStringDecoderSwapped.indexOf(seed, key), and the two
 * take their arguments in opposite order. The methods share no fields and work only on their own
 * locals.
 */
package security.X509.webplugins;

import com.dell.oma.common.Inimodifier;
import com.dell.oma.common.OMACSUtil;
import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import security.X509.common.Certificates;

import unnamed.DecoderException;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

/**
 * Subclass of OMADataAreaWebPlugin that overrides three of its hooks. Both string-producing
 * overrides catch DecoderException and return null, so callers get either a complete value or
 * null, never a partial result.
 */
public class GencertWebPlugin extends OMADataAreaWebPlugin {
    /**
     * Reports a fixed rights value of 7 to the superclass. The value does not depend on the
     * request or on the user.
     */
    @Override
    public int getRequiredUserRights() {
        return 7;
    }

    /**
     * Builds the three arguments for the inherited getXSLDocPath through a chain of paired
     * switches. When a switch on selector takes case 0, it computes a key and seed and raises step
     * above 0. The following switch on step then skips case 0 and runs its default branch, which
     * does the decode and resets step to 0 and selector for the next pair. The remaining branches
     * only store null seeds or placeholder keys of 1.
     */
    @Override
    public String getXSLPath() {
        try {
            // step starts at -1 and is raised to 0 before the first switch. Its only job is to
            // steer which branch of each step switch runs.
            int step = -1;
            step++;
            String selector = "";
            int firstKey;
            String firstSeed;
            switch (Integer.parseInt(selector)) {
                case 0:
                    // Evaluates to 5 (-57 + 62) and becomes the key for the first path piece.
                    firstKey = -57 - -62;
                    firstSeed = "";
                    step += 9;
                    selector = "";
                    break;
                // Fallback branch: key 1 and a null seed. Step is raised by 12, which also steers
                // the next switch away from case 0.
                default:
                    step += 12;
                    firstKey = 1;
                    firstSeed = null;
                    break;
            }
            String firstPart;
            int secondBase;
            switch (step) {
                case 0:
                    step += 9;
                    firstPart = null;
                    secondBase = 0;
                    break;
                default:
                    // Decodes the first path piece with key 5. It also hands secondBase 78 to the
                    // next selector switch and resets step and selector for that switch.
                    firstPart = XorStringDecoder.replace(firstKey, firstSeed);
                    secondBase = 78;
                    step = 0;
                    selector = "";
                    break;
            }
            int secondKey;
            String secondSeed;
            switch (Integer.parseInt(selector)) {
                case 0:
                    // With secondBase 78 from the previous default branch this is 78 + 90 = 168.
                    // Had the step switch taken case 0, secondBase would be 0 and the key 90.
                    secondKey = secondBase + 90;
                    secondSeed = "";
                    step += 7;
                    selector = "";
                    break;
                default:
                    step += 15;
                    secondKey = 1;
                    secondSeed = null;
                    break;
            }
            String secondPart;
            String thirdSeed;
            switch (step) {
                case 0:
                    step += 4;
                    secondPart = null;
                    thirdSeed = null;
                    break;
                default:
                    // Decodes the second path piece with key 168 and prepares thirdSeed for the
                    // swapped decoder used in the return statement.
                    secondPart = XorStringDecoder.replace(secondKey, secondSeed);
                    thirdSeed = "";
                    step = 0;
                    selector = "";
                    break;
            }
            int thirdKey;
            switch (Integer.parseInt(selector)) {
                case 0:
                    {
                        // Integer division gives 276 / 53 = 5 (53 × 5 = 265, remainder 11).
                        thirdKey = 276 / 53;
                        step += 8;
                        break;
                    }
                default:
                    step += 10;
                    thirdKey = 1;
                    break;
            }
            // The three pieces go to getXSLDocPath in this order. The third uses the swapped
            // decoder, which takes the seed first and the key second, the reverse of replace.
            return getXSLDocPath(firstPart, secondPart, XorStringDecoderSwapped.indexOf(thirdSeed, thirdKey));
        } catch (DecoderException e) {
            return null;
        }
    }

    /**
     * Returns the page XML for one request. The order is: placeholders for eleven fields and two
     * action flags, the data-area command, reading the form, loading the ini settings, then
     * writing the document. The request is consulted only after the command has been sent.
     */
    @Override
    public String getXMLStringFromWebPlugin(HttpServletRequest request) {
        try {
            // Uses the same switch chain as getXSLPath. The working branches are case 0 of a
            // selector switch, which raises step, followed by the default of a step switch, which
            // resets step to 0 and refreshes selector.
            int step = -1;
            step++;
            String selector = "";
            String secondInitial;
            String firstField;
            switch (Integer.parseInt(selector)) {
                case 0:
                    // All eleven field variables start as null, here and in the switches that
                    // follow. They change only if the form block below overwrites them.
                    firstField = null;
                    secondInitial = null;
                    step += 9;
                    selector = "";
                    break;
                default:
                    step += 10;
                    secondInitial = null;
                    firstField = null;
                    break;
            }
            String secondField;
            String thirdField;
            switch (step) {
                case 0:
                    step += 8;
                    secondField = null;
                    thirdField = null;
                    break;
                default:
                    // secondInitial is null in both branches above, so secondField starts null
                    // whichever branch ran.
                    secondField = secondInitial;
                    thirdField = null;
                    step = 0;
                    selector = "";
                    break;
            }
            String fifthInitial;
            String fourthField;
            switch (Integer.parseInt(selector)) {
                case 0:
                    fourthField = null;
                    fifthInitial = null;
                    step += 2;
                    selector = "";
                    break;
                default:
                    step += 11;
                    fifthInitial = null;
                    fourthField = null;
                    break;
            }
            String fifthField;
            String sixthField;
            switch (step) {
                case 0:
                    step += 6;
                    fifthField = null;
                    sixthField = null;
                    break;
                default:
                    // fifthInitial is null in both preceding branches, so fifthField starts null
                    // as well.
                    fifthField = fifthInitial;
                    sixthField = null;
                    step = 0;
                    selector = "";
                    break;
            }
            String eighthInitial;
            String seventhField;
            switch (Integer.parseInt(selector)) {
                case 0:
                    seventhField = null;
                    eighthInitial = null;
                    step += 7;
                    selector = "";
                    break;
                default:
                    step += 12;
                    eighthInitial = null;
                    seventhField = null;
                    break;
            }
            String eighthField;
            String ninthField;
            switch (step) {
                case 0:
                    step += 10;
                    eighthField = null;
                    ninthField = null;
                    break;
                default:
                    // eighthInitial is likewise null on every branch, so eighthField starts null.
                    eighthField = eighthInitial;
                    ninthField = null;
                    step = 0;
                    selector = "";
                    break;
            }
            String eleventhInitial;
            String tenthField;
            switch (Integer.parseInt(selector)) {
                case 0:
                    tenthField = null;
                    eleventhInitial = null;
                    step += 13;
                    selector = "";
                    break;
                default:
                    step += 4;
                    eleventhInitial = null;
                    tenthField = null;
                    break;
            }
            String eleventhField;
            int firstActionChosen;
            switch (step) {
                case 0:
                    step += 15;
                    eleventhField = null;
                    // firstActionChosen is 1 only when this case 0 runs. The working default below
                    // sets it to 0, so the form block alone decides whether it becomes 1.
                    firstActionChosen = 1;
                    break;
                default:
                    eleventhField = eleventhInitial;
                    firstActionChosen = 0;
                    step = 0;
                    selector = "";
                    break;
            }
            OMACSUtil util;
            int secondActionChosen;
            switch (Integer.parseInt(selector)) {
                // secondActionChosen starts at 0 on this branch, so after the default above
                // neither action is marked until the form is read. Both flags at 0 select the
                // alias-only output near the end.
                case 0:
                    secondActionChosen = 0;
                    // This separate OMACSUtil instance is kept as omaUtil for
                    // getSupportedSigningAlgorithms later. The other helper calls go through
                    // OMACSUtil.getInstance().
                    util = new OMACSUtil();
                    step += 8;
                    selector = "";
                    break;
                default:
                    step += 14;
                    util = null;
                    secondActionChosen = 1;
                    break;
            }
            Certificates createdCertificates;
            OMACSUtil omaUtil;
            switch (step) {
                case 0:
                    step += 6;
                    createdCertificates = null;
                    omaUtil = null;
                    break;
                default:
                    omaUtil = util;
                    // This Certificates object is the one later asked for dispAliasName in the
                    // alias-only output.
                    createdCertificates = new Certificates();
                    step = 0;
                    selector = "";
                    break;
            }
            Certificates certificates;
            switch (Integer.parseInt(selector)) {
                case 0:
                    {
                        certificates = createdCertificates;
                        step += 15;
                        selector = "";
                        break;
                    }
                default:
                    {
                        step += 7;
                        certificates = null;
                        break;
                    }
            }
            // Does no work beyond resetting step and selector, so that the next selector switch
            // can take case 0.
            switch (step) {
                case 0:
                    {
                        step += 11;
                        break;
                    }
                default:
                    {
                        step = 0;
                        selector = "";
                        break;
                    }
            }
            // Build the command arguments and send them to the data area
            String[] commandArgs;
            switch (Integer.parseInt(selector)) {
                case 0:
                    {
                        // Four slots, filled in index order 0 to 3 below by separate decode calls.
                        // Adding an argument means growing this array and adding another fill
                        // sequence.
                        commandArgs = new String[4];
                        step += 2;
                        selector = "";
                        break;
                    }
                default:
                    {
                        step += 10;
                        commandArgs = null;
                        break;
                    }
            }
            String[] firstArgTarget;
            int firstArgIndex;
            int firstArgBase;
            switch (step) {
                case 0:
                    step += 9;
                    firstArgTarget = null;
                    firstArgIndex = 1;
                    firstArgBase = 0;
                    break;
                default:
                    firstArgTarget = commandArgs;
                    firstArgIndex = 0;
                    // firstArgBase 51 is passed on to the next switch, which adds 1 to form the
                    // key.
                    firstArgBase = 51;
                    step = 0;
                    selector = "";
                    break;
            }
            int firstArgKey;
            String firstArgSeed;
            switch (Integer.parseInt(selector)) {
                case 0:
                    // 51 + 1 = 52 is the key for argument 0.
                    firstArgKey = firstArgBase + 1;
                    firstArgSeed = "";
                    step += 12;
                    selector = "";
                    break;
                default:
                    step += 12;
                    firstArgKey = 1;
                    firstArgSeed = null;
                    break;
            }
            switch (step) {
                case 0:
                    step += 12;
                    break;
                default:
                    // Writes argument 0 into commandArgs, the array aliased as firstArgTarget in
                    // the previous default branch.
                    firstArgTarget[firstArgIndex] = XorStringDecoder.replace(firstArgKey, firstArgSeed);
                    step = 0;
                    selector = "";
                    break;
            }
            String[] secondArgTarget;
            int secondArgIndex;
            String secondArgSeed;
            switch (Integer.parseInt(selector)) {
                case 0:
                    secondArgTarget = commandArgs;
                    secondArgIndex = 1;
                    secondArgSeed = "";
                    step += 7;
                    selector = "";
                    break;
                default:
                    step += 10;
                    secondArgTarget = null;
                    secondArgIndex = 1;
                    secondArgSeed = null;
                    break;
            }
            int secondArgKey;
            switch (step) {
                case 0:
                    step += 8;
                    secondArgKey = 1;
                    break;
                default:
                    // Integer division gives 1400 / 252 = 5 (252 × 5 = 1260, remainder 140).
                    secondArgKey = 1400 / 252;
                    step = 0;
                    selector = "";
                    break;
            }
            switch (Integer.parseInt(selector)) {
                case 0:
                    // Argument 1 comes from the swapped decoder, seed first and key 5 second.
                    secondArgTarget[secondArgIndex] = XorStringDecoderSwapped.indexOf(secondArgSeed, secondArgKey);
                    step += 11;
                    selector = "";
                    break;
                default:
                    step += 11;
                    break;
            }
            String[] thirdArgTarget;
            int thirdArgIndex;
            String thirdArgSeed;
            switch (step) {
                case 0:
                    step += 13;
                    thirdArgTarget = null;
                    thirdArgIndex = 1;
                    thirdArgSeed = null;
                    break;
                default:
                    thirdArgTarget = commandArgs;
                    thirdArgIndex = 2;
                    thirdArgSeed = "";
                    step = 0;
                    selector = "";
                    break;
            }
            int thirdArgKey;
            switch (Integer.parseInt(selector)) {
                case 0:
                    // 117 + 124 = 241 is the key for argument 2.
                    thirdArgKey = 117 + 124;
                    step += 14;
                    selector = "";
                    break;
                default:
                    step += 11;
                    thirdArgKey = 1;
                    break;
            }
            switch (step) {
                case 0:
                    step += 12;
                    break;
                default:
                    // Writes argument 2 with the swapped decoder and key 241.
                    thirdArgTarget[thirdArgIndex] = XorStringDecoderSwapped.indexOf(thirdArgSeed, thirdArgKey);
                    step = 0;
                    selector = "";
                    break;
            }
            String[] fourthArgTarget;
            int fourthArgIndex;
            int fourthArgBase;
            switch (Integer.parseInt(selector)) {
                case 0:
                    fourthArgTarget = commandArgs;
                    fourthArgIndex = 3;
                    fourthArgBase = 7;
                    step += 5;
                    selector = "";
                    break;
                default:
                    step += 12;
                    fourthArgTarget = null;
                    fourthArgIndex = 1;
                    fourthArgBase = 0;
                    break;
            }
            int fourthArgKey;
            String fourthArgSeed;
            switch (step) {
                case 0:
                    step += 5;
                    fourthArgKey = 1;
                    fourthArgSeed = null;
                    break;
                default:
                    // fourthArgBase 7 from the previous case plus 8 gives key 15 for argument 3.
                    fourthArgKey = fourthArgBase + 8;
                    fourthArgSeed = "";
                    step = 0;
                    selector = "";
                    break;
            }
            switch (Integer.parseInt(selector)) {
                case 0:
                    // On the working path, all four slots of commandArgs hold decoded text after
                    // this write, before the command is sent.
                    fourthArgTarget[fourthArgIndex] = XorStringDecoder.replace(fourthArgKey, fourthArgSeed);
                    step += 15;
                    selector = "";
                    break;
                default:
                    step += 8;
                    break;
            }
            GencertWebPlugin target;
            int commandBase;
            String[] sentArgs;
            switch (step) {
                case 0:
                    step += 4;
                    target = null;
                    commandBase = 0;
                    sentArgs = null;
                    break;
                default:
                    // sentArgs refers to the same array as commandArgs and is not a copy. target
                    // is this instance, so the call below goes through the inherited sendCmdToDA.
                    sentArgs = commandArgs;
                    target = this;
                    commandBase = 16;
                    step = 0;
                    selector = "";
                    break;
            }
            int commandKey;
            String commandSeed;
            switch (Integer.parseInt(selector)) {
                case 0:
                    {
                        // 16 - 14 = 2 is the key for the command name.
                        commandKey = commandBase - 14;
                        commandSeed = "";
                        step += 14;
                        break;
                    }
                default:
                    step += 10;
                    commandKey = 1;
                    commandSeed = null;
                    break;
            }
            switch (step) {
                case 0:
                    step += 13;
                    break;
                default:
                    {
                        // Runs on every call, before any request parameter is read, so it happens
                        // whether or not a form action is present. Any return value is discarded.
                        target.sendCmdToDA(XorStringDecoder.replace(commandKey, commandSeed), sentArgs);
                        break;
                    }
            }
            // Form values are only read when an action parameter is present
            String action = request.getParameter(XorStringDecoder.replace(57 * 57, ""));
            // Both comparisons use compareTo == 0, which is exact, case-sensitive equality. An
            // action matching neither text leaves both flags at their earlier values, yet all the
            // field lookups below still run.
            if (action != null) {
                if (action.compareTo(XorStringDecoder.replace(328 / 56, "")) == 0) {
                    firstActionChosen = 1;
                }
                if (action.compareTo(XorStringDecoderSwapped.indexOf("", 529 / 174)) == 0) {
                    secondActionChosen = 1;
                }
                // Fields are read in a fixed chain: value holds the parameter just fetched and is
                // stored into the next field by the following switch. firstField gets this first
                // lookup, secondField the next one, and so on through tenthField.
                String value = request.getParameter(XorStringDecoderSwapped.indexOf("", 179 / 38));
                int fieldStep = -1;
                fieldStep++;
                String fieldSelector = "";
                switch (Integer.parseInt(fieldSelector)) {
                    case 0:
                        firstField = value;
                        // 51 × 63 = 3213 is the key for the second parameter name.
                        value = request.getParameter(XorStringDecoder.replace(51 * 63, ""));
                        fieldStep += 10;
                        fieldSelector = "";
                        break;
                    default:
                        {
                            fieldStep += 10;
                            firstField = null;
                            break;
                        }
                }
                switch (fieldStep) {
                    case 0:
                        {
                            fieldStep += 14;
                            secondField = null;
                            break;
                        }
                    default:
                        secondField = value;
                        // 21 × 13 = 273 is the key for the third parameter name.
                        value = request.getParameter(XorStringDecoderSwapped.indexOf("", 21 * 13));
                        fieldStep = 0;
                        fieldSelector = "";
                        break;
                }
                switch (Integer.parseInt(fieldSelector)) {
                    case 0:
                        thirdField = value;
                        // 836 / 142 is 5 (142 × 5 = 710), the key for the fourth parameter name.
                        value = request.getParameter(XorStringDecoder.replace(836 / 142, ""));
                        fieldStep += 8;
                        fieldSelector = "";
                        break;
                    default:
                        {
                            fieldStep += 11;
                            thirdField = null;
                            break;
                        }
                }
                switch (fieldStep) {
                    case 0:
                        {
                            fieldStep += 6;
                            fourthField = null;
                            break;
                        }
                    default:
                        fourthField = value;
                        // -6 - 10 = -16. The negative key is passed as is to the decoder.
                        value = request.getParameter(XorStringDecoder.replace(-6 - 10, ""));
                        fieldStep = 0;
                        fieldSelector = "";
                        break;
                }
                switch (Integer.parseInt(fieldSelector)) {
                    case 0:
                        fifthField = value;
                        // 11 × 31 = 341 is the key for the sixth parameter name.
                        value = request.getParameter(XorStringDecoderSwapped.indexOf("", 11 * 31));
                        fieldStep += 5;
                        fieldSelector = "";
                        break;
                    default:
                        {
                            fieldStep += 13;
                            fifthField = null;
                            break;
                        }
                }
                switch (fieldStep) {
                    case 0:
                        {
                            fieldStep += 7;
                            sixthField = null;
                            break;
                        }
                    default:
                        sixthField = value;
                        value = request.getParameter(XorStringDecoder.replace(29 + 2, ""));
                        fieldStep = 0;
                        fieldSelector = "";
                        break;
                }
                switch (Integer.parseInt(fieldSelector)) {
                    case 0:
                        seventhField = value;
                        // 1454 / 215 is 6 (215 × 6 = 1290), the key for the eighth parameter name.
                        value = request.getParameter(XorStringDecoderSwapped.indexOf("", 1454 / 215));
                        fieldStep += 9;
                        fieldSelector = "";
                        break;
                    default:
                        {
                            fieldStep += 6;
                            seventhField = null;
                            break;
                        }
                }
                switch (fieldStep) {
                    case 0:
                        {
                            fieldStep += 7;
                            eighthField = null;
                            break;
                        }
                    default:
                        eighthField = value;
                        // -45 - -27 = -18 is the key for the ninth parameter name.
                        value = request.getParameter(XorStringDecoderSwapped.indexOf("", -45 - -27));
                        fieldStep = 0;
                        fieldSelector = "";
                        break;
                }
                switch (Integer.parseInt(fieldSelector)) {
                    case 0:
                        {
                            ninthField = value;
                            value = request.getParameter(XorStringDecoder.replace(13 * 3, ""));
                            fieldStep += 7;
                            break;
                        }
                    default:
                        {
                            fieldStep += 5;
                            ninthField = null;
                            break;
                        }
                }
                // The lookup from the previous switch becomes tenthField, and the eleventh
                // parameter is read directly (key 6 + 34 = 40). Without an action parameter, all
                // eleven fields stay null.
                tenthField = value;
                eleventhField = request.getParameter(XorStringDecoder.replace(6 - -34, ""));
            }
            // Path of the private ini file, taken from the shared OMACSUtil instance. The file
            // actually loaded is derived from this path below.
            String omaPrivateIniPath = OMACSUtil.getInstance().getOMAPrivateIniPath();
            int iniStep = -1;
            iniStep++;
            String iniSelector = "";
            StringBuilder builder;
            String privateIniPath;
            switch (Integer.parseInt(iniSelector)) {
                case 0:
                    privateIniPath = omaPrivateIniPath;
                    builder = new StringBuilder();
                    iniStep += 9;
                    iniSelector = "";
                    break;
                default:
                    iniStep += 15;
                    builder = null;
                    privateIniPath = null;
                    break;
            }
            String pathPart;
            switch (iniStep) {
                case 0:
                    iniStep += 4;
                    pathPart = null;
                    break;
                default:
                    // Keeps the prefix of the private ini path up to the index returned by
                    // lastIndexOf. The builder receives that prefix before the decoded suffix.
                    pathPart = privateIniPath.substring(0, privateIniPath.lastIndexOf(""));
                    iniStep = 0;
                    iniSelector = "";
                    break;
            }
            int pathKeyBase;
            switch (Integer.parseInt(iniSelector)) {
                case 0:
                    builder = builder.append(pathPart);
                    pathPart = "";
                    pathKeyBase = 157;
                    iniStep += 2;
                    iniSelector = "";
                    break;
                default:
                    iniStep += 6;
                    pathKeyBase = 256;
                    break;
            }
            switch (iniStep) {
                case 0:
                    iniStep += 9;
                    break;
                default:
                    // 157 / 33 is 4 (33 × 4 = 132). pathPart was cleared to the seed just above,
                    // and the swapped decoder turns it into the suffix.
                    pathPart = XorStringDecoderSwapped.indexOf(pathPart, pathKeyBase / 33);
                    iniStep = 0;
                    iniSelector = "";
                    break;
            }
            String iniFilePath;
            switch (Integer.parseInt(iniSelector)) {
                case 0:
                    // Prefix plus decoded suffix form the path handed to Inimodifier.
                    iniFilePath = builder.append(pathPart).toString();
                    iniStep += 9;
                    iniSelector = "";
                    break;
                default:
                    iniStep += 5;
                    iniFilePath = null;
                    break;
            }
            Inimodifier inimodifier;
            switch (iniStep) {
                case 0:
                    {
                        iniStep += 4;
                        inimodifier = null;
                        break;
                    }
                default:
                    {
                        String filePath = iniFilePath;
                        // The file content is loaded by storeContent in the next switch, which
                        // must run before the keys are enumerated.
                        inimodifier = new Inimodifier(filePath);
                        iniStep = 0;
                        iniSelector = "";
                        break;
                    }
            }
            Hashtable iniContent;
            switch (Integer.parseInt(iniSelector)) {
                case 0:
                    {
                        Inimodifier modifier = inimodifier;
                        iniContent = modifier.storeContent();
                        iniStep += 9;
                        iniSelector = "";
                        break;
                    }
                default:
                    {
                        iniStep += 14;
                        iniContent = null;
                        break;
                    }
            }
            Enumeration keyEnum;
            Hashtable settings;
            switch (iniStep) {
                case 0:
                    iniStep += 9;
                    keyEnum = null;
                    settings = null;
                    break;
                default:
                    settings = iniContent;
                    // Hashtable.keys() yields keys in no defined order, so ini entries appear in
                    // the XML in hash order, not file order.
                    keyEnum = settings.keys();
                    iniStep = 0;
                    iniSelector = "";
                    break;
            }
            String[] headerHolder;
            Enumeration keys;
            switch (Integer.parseInt(iniSelector)) {
                case 0:
                    {
                        keys = keyEnum;
                        // A one-slot array whose text is appended right after the opening texts
                        // that follow the form or alias section.
                        headerHolder = new String[1];
                        iniStep += 8;
                        break;
                    }
                default:
                    iniStep += 11;
                    headerHolder = null;
                    keys = null;
                    break;
            }
            String[] headerParts;
            switch (iniStep) {
                case 0:
                    iniStep += 10;
                    headerParts = null;
                    break;
                default:
                    {
                        headerParts = headerHolder;
                        // 45 × 39 = 1755 is the key for that text.
                        headerParts[0] = XorStringDecoder.replace(45 * 39, "");
                        break;
                    }
            }
            // The single output buffer. chain and entryXml below are the same object, because
            // StringBuffer.append returns the buffer it was called on.
            StringBuffer xml = new StringBuffer();
            // Both flags at 0 means no recognised action, so only the alias from Certificates is
            // written. It is lower-cased first and then passed through convertXMLReservedChars.
            if (firstActionChosen == 0 && secondActionChosen == 0) {
                xml.append(XorStringDecoder.replace(29 + 69, "")
                        + OMACSUtil.getInstance().convertXMLReservedChars(certificates.dispAliasName().toLowerCase())
                        + XorStringDecoder.replace(62 + 45, ""));
            } else {
                String actionLabel;
                // firstActionChosen takes precedence, so if both comparisons matched, the first
                // label is used.
                if (firstActionChosen != 0) {
                    actionLabel = XorStringDecoder.replace(808 / 128, "");
                } else {
                    actionLabel = XorStringDecoderSwapped.indexOf("", 13 + 38);
                }
                // Each field goes through convertXMLReservedChars before insertion, in field order
                // one to eleven. Fields two to four are tested for null first, and a null there is
                // concatenated as the text null, which is how Java string concatenation renders a
                // null reference.
                xml.append(XorStringDecoderSwapped.indexOf("", 12 + 81) + actionLabel
                        + XorStringDecoder.replace(3 + 90, "") + OMACSUtil.getInstance().convertXMLReservedChars(firstField)
                        + "" + XorStringDecoder.replace(43 * 57, "")
                        + (secondField == null ? null : OMACSUtil.getInstance().convertXMLReservedChars(secondField))
                        + "" + XorStringDecoderSwapped.indexOf("", 118 + 43)
                        + (thirdField == null ? null : OMACSUtil.getInstance().convertXMLReservedChars(thirdField))
                        + "" + XorStringDecoder.replace(63 * 33, "")
                        + (fourthField == null ? null : OMACSUtil.getInstance().convertXMLReservedChars(fourthField)) + ""
                        + XorStringDecoder.replace(1422 / 225, "") + OMACSUtil.getInstance().convertXMLReservedChars(fifthField)
                        + "" + XorStringDecoderSwapped.indexOf("", 51 * 45) + OMACSUtil.getInstance().convertXMLReservedChars(sixthField)
                        + "" + XorStringDecoder.replace(503 / 103, "")
                        + OMACSUtil.getInstance().convertXMLReservedChars(seventhField) + ""
                        + XorStringDecoder.replace(37 * 29, "") + OMACSUtil.getInstance().convertXMLReservedChars(eighthField)
                        + "" + XorStringDecoder.replace(51 * 5, "")
                        + OMACSUtil.getInstance().convertXMLReservedChars(ninthField) + "" + XorStringDecoderSwapped.indexOf("", 59 - 10)
                        + OMACSUtil.getInstance().convertXMLReservedChars(tenthField) + "" + XorStringDecoderSwapped.indexOf("", 202 / 34)
                        + OMACSUtil.getInstance().convertXMLReservedChars(eleventhField) + "" + XorStringDecoder.replace(25 * 23, ""));
            }
            // From here the order of appends fixes the document layout. 667 / 140 is 4 (140 × 4 =
            // 560).
            StringBuffer chain = xml.append(XorStringDecoderSwapped.indexOf("", 667 / 140));
            int tailStep = -1;
            tailStep++;
            String tailSelector = "";
            switch (Integer.parseInt(tailSelector)) {
                case 0:
                    // 83 - 10 = 73 is the key for the next fixed text.
                    chain = xml.append(XorStringDecoder.replace(83 - 10, ""));
                    tailStep += 5;
                    tailSelector = "";
                    break;
                default:
                    {
                        tailStep += 4;
                        break;
                    }
            }
            switch (tailStep) {
                case 0:
                    {
                        tailStep += 7;
                        break;
                    }
                default:
                    // headerParts[0] is the text prepared before the output began.
                    chain = chain.append(headerParts[0]);
                    tailStep = 0;
                    tailSelector = "";
                    break;
            }
            String separatorText;
            int separatorFactor;
            int separatorMultiplier;
            switch (Integer.parseInt(tailSelector)) {
                case 0:
                    separatorText = "";
                    separatorFactor = 13;
                    separatorMultiplier = 5;
                    tailStep += 10;
                    tailSelector = "";
                    break;
                default:
                    tailStep += 14;
                    separatorText = null;
                    separatorFactor = 0;
                    separatorMultiplier = 1;
                    break;
            }
            switch (tailStep) {
                case 0:
                    tailStep += 13;
                    break;
                default:
                    // 13 × 5 = 65 is the key for the separator text.
                    separatorText = XorStringDecoderSwapped.indexOf(separatorText, separatorFactor * separatorMultiplier);
                    tailStep = 0;
                    tailSelector = "";
                    break;
            }
            switch (Integer.parseInt(tailSelector)) {
                case 0:
                    {
                        chain.append(separatorText);
                        // 35 × 5 = 175. This text follows the separator and precedes the key 35 ×
                        // 31 = 1085 text written in the next switch.
                        chain = xml.append(XorStringDecoderSwapped.indexOf("", 35 * 5));
                        tailStep += 6;
                        tailSelector = "";
                        break;
                    }
                default:
                    tailStep += 6;
                    break;
            }
            switch (tailStep) {
                case 0:
                    {
                        tailStep += 9;
                        break;
                    }
                default:
                    chain = xml.append(XorStringDecoder.replace(35 * 31, ""));
                    tailStep = 0;
                    tailSelector = "";
                    break;
            }
            switch (Integer.parseInt(tailSelector)) {
                case 0:
                    // The current signing algorithm comes from the shared instance with argument
                    // false. The supported list further down comes from omaUtil, the instance
                    // created near the start.
                    chain = xml.append(OMACSUtil.getInstance().getSigningAlgorithm(false));
                    tailStep += 5;
                    tailSelector = "";
                    break;
                default:
                    {
                        tailStep += 5;
                        break;
                    }
            }
            switch (tailStep) {
                case 0:
                    {
                        tailStep += 7;
                        break;
                    }
                default:
                    chain = xml.append(XorStringDecoderSwapped.indexOf("", -17 - 46));
                    tailStep = 0;
                    tailSelector = "";
                    break;
            }
            switch (Integer.parseInt(tailSelector)) {
                case 0:
                    // 45 - 35 = 10 is the key for the text placed directly before the
                    // supported-algorithms list.
                    chain = xml.append(XorStringDecoderSwapped.indexOf("", 45 - 35));
                    tailStep += 7;
                    tailSelector = "";
                    break;
                default:
                    {
                        tailStep += 9;
                        break;
                    }
            }
            switch (tailStep) {
                case 0:
                    {
                        tailStep += 10;
                        break;
                    }
                default:
                    // omaUtil is set only on the working branch near the start, and this call
                    // needs it non-null.
                    chain = chain.append(omaUtil.getSupportedSigningAlgorithms());
                    tailStep = 0;
                    tailSelector = "";
                    break;
            }
            String trailerSeed;
            int trailerDividend;
            int trailerDivisor;
            switch (Integer.parseInt(tailSelector)) {
                case 0:
                    {
                        trailerSeed = "";
                        trailerDividend = 796;
                        trailerDivisor = 254;
                        tailStep += 7;
                        break;
                    }
                default:
                    tailStep += 5;
                    trailerSeed = null;
                    trailerDividend = 256;
                    trailerDivisor = 256;
                    break;
            }
            switch (tailStep) {
                case 0:
                    tailStep += 15;
                    break;
                default:
                    {
                        // 796 / 254 is 3 (254 × 3 = 762). The other branch would compute 256 / 256
                        // = 1.
                        trailerSeed = XorStringDecoderSwapped.indexOf(trailerSeed, trailerDividend / trailerDivisor);
                        break;
                    }
            }
            chain.append(trailerSeed);
            // 716 / 152 is 4 (152 × 4 = 608). This text is written once before the ini entries.
            xml.append(XorStringDecoder.replace(716 / 152, ""));
            // Each key/value pair of the private ini file is written into the document
            while (keys.hasMoreElements()) {
                Object entry = keys.nextElement();
                int entryStep = -1;
                entryStep++;
                String entrySelector = "";
                String key;
                switch (Integer.parseInt(entrySelector)) {
                    case 0:
                        // Keys and values are cast to String, so storeContent must return a table
                        // holding only Strings. Otherwise a ClassCastException leaves the method,
                        // because only DecoderException is caught.
                        key = (String) entry;
                        // entry is reused: it held the key and now holds that key's value.
                        entry = settings.get(key);
                        entryStep += 12;
                        entrySelector = "";
                        break;
                    default:
                        {
                            entryStep += 6;
                            key = null;
                            break;
                        }
                }
                StringBuffer entryXml;
                String value;
                switch (entryStep) {
                    case 0:
                        entryStep += 14;
                        entryXml = null;
                        value = null;
                        break;
                    default:
                        value = (String) entry;
                        // 47 + 124 = 171. Each entry is written as an opening text, then the key,
                        // a separator, the value and a closing text.
                        entryXml = xml.append(XorStringDecoder.replace(47 + 124, ""));
                        entryStep = 0;
                        entrySelector = "";
                        break;
                }
                String separatorSeed;
                switch (Integer.parseInt(entrySelector)) {
                    case 0:
                        entryXml = entryXml.append(key);
                        separatorSeed = "";
                        entryStep += 5;
                        entrySelector = "";
                        break;
                    default:
                        entryStep += 15;
                        separatorSeed = null;
                        break;
                }
                int separatorKey;
                switch (entryStep) {
                    case 0:
                        entryStep += 8;
                        separatorKey = 1;
                        break;
                    default:
                        // 1073 / 251 is 4 (251 × 4 = 1004), the key for the separator between key
                        // and value.
                        separatorKey = 1073 / 251;
                        entryStep = 0;
                        entrySelector = "";
                        break;
                }
                switch (Integer.parseInt(entrySelector)) {
                    case 0:
                        entryXml = entryXml.append(XorStringDecoderSwapped.indexOf(separatorSeed, separatorKey));
                        entryStep += 9;
                        entrySelector = "";
                        break;
                    default:
                        entryStep += 12;
                        break;
                }
                int closingBase;
                switch (entryStep) {
                    case 0:
                        entryStep += 14;
                        closingBase = 0;
                        break;
                    default:
                        entryXml = entryXml.append(value);
                        // closingBase 9 lets the next switch compute the closing key as 9 × 25 =
                        // 225.
                        closingBase = 9;
                        entryStep = 0;
                        entrySelector = "";
                        break;
                }
                int closingKey;
                String closingSeed;
                switch (Integer.parseInt(entrySelector)) {
                    case 0:
                        {
                            closingKey = closingBase * 25;
                            closingSeed = "";
                            entryStep += 4;
                            break;
                        }
                    default:
                        entryStep += 6;
                        closingKey = 1;
                        closingSeed = null;
                        break;
                }
                // Completes one entry. The next iteration starts again with fresh step and
                // selector values.
                entryXml.append(XorStringDecoder.replace(closingKey, closingSeed));
            }
            // 19 × 25 = 475. Written after the loop whether or not any entries were added.
            xml.append(XorStringDecoder.replace(19 * 25, ""));
            int closeStep = -1;
            closeStep++;
            switch (Integer.parseInt("")) {
                case 0:
                    {
                        // 27 × 41 = 1107. This is the last text appended before the buffer is
                        // returned.
                        xml.append(XorStringDecoderSwapped.indexOf("", 27 * 41));
                        closeStep += 3;
                        break;
                    }
                default:
                    {
                        closeStep += 10;
                        break;
                    }
            }
            // Returns the whole buffer. A DecoderException anywhere above instead returns null,
            // and the partly built buffer is dropped.
            return xml.toString();
        } catch (DecoderException e) {
            return null;
        }
    }

    /**
     * Command-line entry point that builds a plugin, prints the XML it returns when given a null
     * request, and exits quietly on DecoderException.
     */
    public static void main(String[] args) {
        try {
            GencertWebPlugin plugin = new GencertWebPlugin();
            System.out.println(plugin.getXMLStringFromWebPlugin(null));
            return;
        } catch (DecoderException e) {
            return;
        }
    }
}
