// Stand-in for UC's game SDK (sign-in and billing, not served): only what zdcquc calls.
package cn.uc.gamesdk.info;

/**
 * Holds a pay order's fields; pay reads back only the amount and logs them all.
 */
public class PaymentInfo {
    private String customInfo;
    private int serverId;
    private String roleId;
    private String roleName;
    private String grade;
    private String notifyUrl;
    private float amount;

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return "serverId=" + serverId + " roleId=" + roleId + " roleName=" + roleName + " grade=" + grade
                + " notifyUrl=" + notifyUrl + " customInfo=" + customInfo + " amount=" + amount;
    }
}
