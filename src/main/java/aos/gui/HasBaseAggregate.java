package aos.gui;

/** A proxy created for an aggregate description, told which aggregate it serves. */
public interface HasBaseAggregate {
  void setBaseAggregate(BaseAggregate aggregate);
}
