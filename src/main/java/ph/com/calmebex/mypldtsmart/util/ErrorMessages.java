/*
 * Maps a numeric result code to the message text shown to the user. The single method is one
 * switch: each known code selects a fixed string, and every other code gets a generic
 * service-unavailable message, so the result is never null. Several codes share identical text. A
 * range of session codes collapses onto one message through case fall-through.
 */
package ph.com.calmebex.mypldtsmart.util;

public class ErrorMessages {

    /**
     * Pure lookup with no state; any int, including negatives, is accepted, and anything not
     * listed gets the default text.
     */
    public static String getErrorMessage(int errorCode) {
        // Left unassigned here; the return below compiles only because every branch, default
        // included, assigns it before breaking.
        String errorMessage;
        // Cases are not in numeric order, so search for a code rather than scanning ranges; a code
        // listed twice would be a compile error, which keeps one text per code.
        switch (errorCode) {
            // Zero has its own text rather than the default, so a success result never yields the
            // service-unavailable message.
            case 0:
                errorMessage = "Success";
                break;
            // 1022 to 1039 cover balance, account, contact and input checks; gaps such as 1028
            // have no case and get the default text.
            case 1022:
                errorMessage = "Your account has insufficient funds";
                break;
            case 1023:
                errorMessage = "Your account has concurrency errors";
                break;
            case 1024:
                errorMessage = "Account number is invalid";
                break;
            case 1025:
                errorMessage = "Mobile number is invalid";
                break;
            case 1026:
                errorMessage = "Mobile number is not supported";
                break;
            case 1027:
                errorMessage = "Invalid search/sort parameters";
                break;
            case 1029:
                errorMessage = "Email is invalid";
                break;
            case 1030:
                errorMessage = "First name is invalid";
                break;
            case 1031:
                errorMessage = "Last name is invalid";
                break;
            case 1032:
                errorMessage = "Page size is invalid";
                break;
            case 1033:
                errorMessage = "Wallet id is invalid";
                break;
            case 1034:
                errorMessage = "Your account is invalid";
                break;
            case 1035:
                errorMessage = "Your target account is invalid";
                break;
            case 1036:
                errorMessage = "Amount is invalid";
                break;
            case 1037:
                errorMessage = "Error sending e-mail or pin";
                break;
            case 1038:
                errorMessage = "Mobile is required";
                break;
            // 1039 and 1007 carry the same required-password text as separate cases, so editing
            // one leaves the other unchanged.
            case 1039:
                errorMessage = "Password is required";
                break;
            // 1042 and 1043 repeat the texts of 1030 and 1031 word for word; a wording change has
            // to be made in both places.
            case 1042:
                errorMessage = "First name is invalid";
                break;
            case 1043:
                errorMessage = "Last name is invalid";
                break;
            case 1044:
                errorMessage = "Phone number is invalid";
                break;
            // 1045 to 1049 and 1052 to 1056 have no case and fall to the default.
            case 1050:
                errorMessage = "Verification code is required";
                break;
            case 1051:
                errorMessage = "Pin code is invalid";
                break;
            case 1057:
                errorMessage = "Alias is invalid";
                break;
            // 1058 to 1066 cover changing the email and the password: required, invalid, already
            // taken and same-as-old checks.
            case 1058:
                errorMessage = "New email is required";
                break;
            case 1059:
                errorMessage = "New email is invalid";
                break;
            case 1060:
                errorMessage = "New email already exists";
                break;
            case 1061:
                errorMessage = "New email cannot be the same as old email";
                break;
            case 1062:
                errorMessage = "New password is required";
                break;
            case 1063:
                errorMessage = "New password is invalid";
                break;
            case 1064:
                errorMessage = "Old password is required";
                break;
            case 1065:
                errorMessage = "Old password is invalid";
                break;
            case 1066:
                errorMessage = "New password cannot be the same as the old Password";
                break;
            // 1067 and 1068 return the same text.
            case 1067:
                errorMessage = "Account already exists";
                break;
            case 1068:
                errorMessage = "Account already exists";
                break;
            case 1069:
                errorMessage = "Account number has no valid verification code";
                break;
            case 1070:
                errorMessage = "No profile photo to remove";
                break;
            case 1071:
                errorMessage = "Photo base64 is not a valid base64 string";
                break;
            case 1072:
                errorMessage = "Not supported";
                break;
            case 1073:
                errorMessage = "Month is invalid";
                break;
            case 1074:
                errorMessage = "Account number is already enrolled";
                break;
            case 1075:
                errorMessage = "Code is invalid";
                break;
            case 1076:
                errorMessage = "New limit is invalid";
                break;
            case 1077:
                errorMessage = "Remarks is required";
                break;
            case 1078:
                errorMessage = "Remarks is invalid";
                break;
            case 1079:
                errorMessage = "New limit is unchanged";
                break;
            // 1080 to 1100 pair a required and an invalid text for each address field in turn,
            // house number through country, except 1098, which has only an invalid zip code text.
            case 1080:
                errorMessage = "House number is required";
                break;
            case 1081:
                errorMessage = "House number is invalid";
                break;
            case 1082:
                errorMessage = "Room number is required";
                break;
            case 1083:
                errorMessage = "Room number is invalid";
                break;
            case 1084:
                errorMessage = "Floor number is required";
                break;
            case 1085:
                errorMessage = "Floor number is invalid";
                break;
            case 1086:
                errorMessage = "Building is required";
                break;
            case 1087:
                errorMessage = "Building is invalid";
                break;
            case 1088:
                errorMessage = "Street is required";
                break;
            case 1089:
                errorMessage = "Street is invalid";
                break;
            case 1090:
                errorMessage = "Subdivision is required";
                break;
            case 1091:
                errorMessage = "Subdivision is invalid";
                break;
            case 1092:
                errorMessage = "Barangay is required";
                break;
            case 1093:
                errorMessage = "Barangay is invalid";
                break;
            case 1094:
                errorMessage = "City is required";
                break;
            case 1095:
                errorMessage = "City is invalid";
                break;
            case 1096:
                errorMessage = "Province is required";
                break;
            case 1097:
                errorMessage = "Province is invalid";
                break;
            case 1098:
                errorMessage = "Zip code is invalid";
                break;
            case 1099:
                errorMessage = "Country is required";
                break;
            case 1100:
                errorMessage = "Country is invalid";
                break;
            // 1101 to 1106 close this validation block; 1107 to 1110 and 1137 have no case and get
            // the default.
            case 1101:
                errorMessage = "Contact phone is invalid";
                break;
            case 1102:
                errorMessage = "Landline is invalid";
                break;
            case 1103:
                errorMessage = "E-mail is required";
                break;
            case 1104:
                errorMessage = "E-mail is invalid";
                break;
            case 1105:
                errorMessage = "Category is invalid";
                break;
            case 1106:
                errorMessage = "Sub category is invalid";
                break;
            // 1138 to 1144 sit here, ahead of lower codes further down; source order does not
            // change which case matches.
            case 1138:
                errorMessage = "Please update your myPLDT Smart profile to proceed.";
                break;
            // This code yields an acknowledgement rather than an error, so not every text here is
            // a failure; the curly apostrophe relies on the source being read as UTF-8.
            case 1139:
                errorMessage = "Thank you! We’re processing your request. An SMS confirmation will be sent shortly.";
                break;
            case 1140:
                errorMessage = "Roaming service activation is in progress";
                break;
            case 1141:
                errorMessage = "Your account is not allowed for roaming services";
                break;
            case 1142:
                errorMessage = "An existing Auto-Debit enrollment request is in progress";
                break;
            case 1143:
                errorMessage = "Unenrollment is not allowed until 30 days from enrollment date";
                break;
            case 1144:
                errorMessage = "Roaming service deactivation is in progress";
                break;
            // Single-digit codes are session and user results; 1, 3 and 9 have no case.
            case 2:
                errorMessage = "Session expired. Please re-login your account.";
                break;
            // 4 through 8 fall through to one shared text.
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                errorMessage = "Session is invalid. Please re-login your account.";
                break;
            case 10:
                errorMessage = "User does not exist";
                break;
            // 1011 to 1016 are login and username results; 1010 and 1014 have no case.
            case 1011:
                errorMessage = "Invalid credentials";
                break;
            // The two literals joined with + form one compile-time constant string.
            case 1012:
                errorMessage = "You have exceeded the maximum number of login attempts. " +
                        "For your security, we have temporarily locked your account. Please try again in a few minutes.";
                break;
            case 1013:
                errorMessage = "Username needs to be merged";
                break;
            // Written mid-switch, yet Java only takes default after every case label fails, so
            // 1015 and the codes below still get their own text; it needs its break to keep from
            // running into 1015.
            default:
                errorMessage = "Sorry, service is temporarily unavailable at the moment. Please try again later.";
                break;
            case 1015:
                errorMessage = "Username already exists";
                break;
            case 1016:
                errorMessage = "Username is invalid";
                break;
            // 1006 to 1009 appear after 1016 in the source but match the same way.
            case 1006:
                errorMessage = "Username is required";
                break;
            case 1007:
                errorMessage = "Password is required";
                break;
            case 1008:
                errorMessage = "Account Number is invalid";
                break;
            case 1009:
                errorMessage = "Code is invalid";
                break;
            // 1111 to 1113 check year and month; 1112 repeats the month text of 1073.
            case 1111:
                errorMessage = "Year is invalid";
                break;
            case 1112:
                errorMessage = "Month is invalid";
                break;
            case 1113:
                errorMessage = "Year or month is invalid";
                break;
            // 1114 to 1120 cover SR numbers, birth date, statements, category codes and
            // number-type checks.
            case 1114:
                errorMessage = "SR number is required";
                break;
            case 1115:
                errorMessage = "SR number is invalid";
                break;
            case 1116:
                errorMessage = "Birth date is invalid";
                break;
            case 1117:
                errorMessage = "No eStatement available";
                break;
            case 1118:
                errorMessage = "Category code is invalid";
                break;
            case 1119:
                errorMessage = "Your account or target account is invalid";
                break;
            case 1120:
                errorMessage = "Invalid mobile number. Please ensure that you have chosen the correct brand type";
                break;
            // 1121 to 1132 report not-allowed or null request fields, with the field names written
            // exactly as in the text.
            case 1121:
                errorMessage = "ProfileType is not allowed";
                break;
            case 1122:
                errorMessage = "Channel is not allowed";
                break;
            case 1123:
                errorMessage = "EventName is not allowed";
                break;
            case 1124:
                errorMessage = "Channel is null";
                break;
            case 1125:
                errorMessage = "PageCount is null";
                break;
            case 1126:
                errorMessage = "ProfileRequest is null";
                break;
            case 1127:
                errorMessage = "ExperienceId is null";
                break;
            case 1128:
                errorMessage = "ProposalID is null";
                break;
            case 1129:
                errorMessage = "ProfileId is null";
                break;
            case 1130:
                errorMessage = "ProfileType is null";
                break;
            case 1131:
                errorMessage = "RRN is null";
                break;
            case 1132:
                errorMessage = "EventName is null";
                break;
            case 1133:
                errorMessage = "AIA is unavailable";
                break;
            // 1134 to 1136 include a logout notice and a contact-update prompt, not only
            // validation failures.
            case 1134:
                errorMessage = "This offer has already been availed";
                break;
            case 1135:
                errorMessage = "You have successfully removed your last linked account and will be logged out from the app.";
                break;
            case 1136:
                errorMessage = "Please update your contact details to proceed on your transaction thru our hotlines. You " +
                        "may call 171 for PLDT and *888 for Smart and Sun subscribers.";
                break;
            // 2088 and 2089 are the highest codes handled; anything above them gets the default.
            case 2088:
                errorMessage = "It seems like your account information needs to be updated, please call 171";
                break;
            // The password rule is text only; nothing in this method checks a password against it.
            case 2089:
                errorMessage = "Password must be 8 or more characters and contain at least 1 uppercase " +
                        "letter, 1 lowercase letter, 1 number and 1 special character";
                break;
        }

        // Always a non-null literal, since every case and the default assign it before breaking.
        return errorMessage;
    }
}
