/*
 * Shifts a non-negative time forward by 100 for company types 4 to 7; negative times and other
 * types pass through unchanged.
 */
package app.media;

public class CompanyOffset {

    public static long applyCompanyOffset(long time, int companyType) {
        if (time < 0) {
            return time;
        }

        if (companyType == 4 || companyType == 5 || companyType == 6 || companyType == 7) {
            return time + 100;
        } else {
            return time;
        }
    }
}
