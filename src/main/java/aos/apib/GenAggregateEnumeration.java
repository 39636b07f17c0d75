package aos.apib;

class GenAggregateEnumeration extends BaseListEnumeration
{
  GenAggregate aggregate;

  public GenAggregateEnumeration(GenAggregate ag)
  {
    super(ag);
    aggregate = ag;
  }

  // Removes the current element, then copies the aggregate out.
  public Object rm()
  {
    Object encapsulatedValue = super.rm();
    // Removal happens first, so copyOut sees the list without that element.
    aggregate.copyOut();
    return(encapsulatedValue);
  }

}
