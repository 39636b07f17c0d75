package aos.gw;

/**
The jacob interface that is used to provide an entity specific
event handler.  Will be constructed and passed a runtime
entity.  Listeners can then use the captured entity
in whatever way they like.
*/ 

public interface GEntityEventHandler
{
    public void initialize (GEntity gent);
}
