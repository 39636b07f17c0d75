package aos.jack.jak.agent;

import aos.util.IList;

class ToDoList implements IList {

  protected oDboLc0l head;
  protected oDboLc0l tail;
  public int size;

  public Object[] toArray()
  {
    Object items [] = new oDboLc0l[size];
    oDboLc0l item = getHead();
    for (int i=0; i<size; ++i) {
      items[i] = item;
      item = next(item);
    }
    return items;
  }

  public oDboLc0l getHead() {
    return head;
  }
  public oDboLc0l getTail() {
    return tail;
  }
  public oDboLc0l next(oDboLc0l item) {
    return item.obSoLSoI;
  }
  public oDboLc0l previous(oDboLc0l item) {
    return item.oCncvR0C;
  }
  public int size() {
    return size;
  }

  public void addFirst(oDboLc0l item)
  {
    if (item.occvpbui != null) throw new Error("ToDoList AddFirst already in list");
    size++;
    item.occvpbui = (this);
    if (head == null) {
      item.obSoLSoI = null;
      item.oCncvR0C = null;
      tail = item;
      head = item;
      return;
    }
    item.obSoLSoI = head;
    head.oCncvR0C = item;
    head = item;
    item.oCncvR0C = null;
  }

  public void addAfter(oDboLc0l item, oDboLc0l after)
  {
    if (item.occvpbui != null) throw new Error("ToDoList AddLast already in list");
    if (after == null) {addLast(item); return;}
    if (after.oCncvR0C == null) {addFirst(item); return;}

    size++;
    item.occvpbui = (this);
    item.obSoLSoI = (after);
    item.oCncvR0C = after.oCncvR0C;
    after.oCncvR0C = (item);
    item.oCncvR0C.obSoLSoI = (item);
  }

  public void addLast(oDboLc0l item)
  {
    if (item.occvpbui != null) throw new Error("ToDoList AddLast already in list");
    size++;
    item.occvpbui = (this);
    if (head == null) {
      item.obSoLSoI = null;
      item.oCncvR0C = null;
      tail = item;
      head = item;
      return;
    }
    item.oCncvR0C = tail;
    tail.obSoLSoI = item;
    tail = item;
    item.obSoLSoI = null;
  }

  public oDboLc0l removeLast()
  {
    if (head == null) return null;
    size--;
    oDboLc0l item = tail;
    tail = item.oCncvR0C;
    if (tail == null) head = null;
    else tail.obSoLSoI = null;
    item.occvpbui = null;
    item.oCncvR0C = null;
    item.obSoLSoI = null;
    return item;
  }
  public oDboLc0l removeFirst()
  {
    if (head == null) return null;
    size--;
    oDboLc0l item = head;
    head = item.obSoLSoI;
    if (item.obSoLSoI == null) tail = null;
    else head.oCncvR0C = null;
    item.occvpbui = null;
    item.oCncvR0C = null;
    item.obSoLSoI = null;
    return item;
  }

  public oDboLc0l find(oDboLc0l item)
  {
    if (item.occvpbui != this) return null;
    else          return item;
  }

  public void clear()
  {
    oDboLc0l item = head;
    while (item != null) {
      oDboLc0l next = item.obSoLSoI;
      item.oCncvR0C = null;
      item.obSoLSoI = null;
      item.occvpbui = null;
      item = next;
    }
    size = 0;
    head = null;
    tail = null;
  }

  public oDboLc0l remove(oDboLc0l item)
  {
    if (item.occvpbui != this) throw new Error("ToDoList Remove not in list");
    size--;
    if (item.oCncvR0C == null) head = item.obSoLSoI;
    else                item.oCncvR0C.obSoLSoI = item.obSoLSoI;
    if (item.obSoLSoI == null) tail = item.oCncvR0C;
    else                item.obSoLSoI.oCncvR0C = item.oCncvR0C;
    item.occvpbui = null;
    item.oCncvR0C = null;
    item.obSoLSoI = null;
    return item;
  }

}
