package aos.gw;

public interface LinkMoveListener {
    // return true if this is acceptable
    public boolean canMoveLink(GWLink l,boolean start,GEntity dest);

    // move a link to new position
    public void moveLink(GWLink l,boolean start,GEntity dest);
}
