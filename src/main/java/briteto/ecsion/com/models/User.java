/*
 * A read-only user profile: identity, contact details, earnings goals, and the settings for where
 * an earnings week and day begin. There are no setters or constructor, so only reflection, as a
 * JSON mapper uses, can fill the fields. Otherwise the strings stay null and
 * first_day_of_weekly_earnings stays 0.
 */
package briteto.ecsion.com.models;

public class User {

    private String uid;

    private String email;

    private String first_name;

    private String last_name;

    private String age;

    private String phone;

    private String company;

    /**
     * Goals are strings, so code comparing them with earnings has to parse them first.
     */
    private String daily_goal;

    private String weekly_goal;

    private String customer_email;

    private String uber_official_partner_email;

    /**
     * An int, so a value absent from the source reads as 0 rather than null.
     */
    private int first_day_of_weekly_earnings;

    private String start_time_of_earnings;

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getAge() {
        return age;
    }

    public String getPhone() {
        return phone;
    }

    public String getCompany() {
        return company;
    }

    public String getDaily_goal() {
        return daily_goal;
    }

    public String getWeekly_goal() {
        return weekly_goal;
    }

    public String getCustomer_email() {
        return customer_email;
    }

    public String getUber_official_partner_email() {
        return uber_official_partner_email;
    }

    public int getFirst_day_of_weekly_earnings() {
        return first_day_of_weekly_earnings;
    }

    public String getStart_time_of_earnings() {
        return start_time_of_earnings;
    }
}
