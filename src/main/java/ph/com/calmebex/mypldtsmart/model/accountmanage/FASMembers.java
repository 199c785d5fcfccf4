package ph.com.calmebex.mypldtsmart.model.accountmanage;

/**
 * One family account sharing member: a picture (drawable resource id), a name and an occupation.
 */
public class FASMembers {

    private int memberPic;
    private String memberName;
    private String memberOccupation;

    /**
     * No checks are made: the id is used as a drawable resource, and null strings are kept as they
     * are.
     */
    public FASMembers(int memberPic, String memberName, String memberOccupation) {
        this.memberPic = memberPic;
        this.memberName = memberName;
        this.memberOccupation = memberOccupation;
    }

    public int getMemberPic() {
        return memberPic;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberOccupation() {
        return memberOccupation;
    }
}
