package aos.gw;

public interface LinkCreateListener {

    // whether a link from src may end at entity
    public boolean canLinkEnd(GEntity src,GEntity entity);

    // create a link between the two entities.
    public void createLink(GEntity src,GEntity dest);

}
