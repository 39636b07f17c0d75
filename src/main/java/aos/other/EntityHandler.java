/*
 * Hands each entity to the inherited ovmbxWpm with the flag false.
 */
package aos.other;

import aos.gw.GEntity;

public
class EntityHandler extends omdICzRs
{
    void handleEntity(GEntity entity)
    {
	ovmbxWpm(entity, false);
    }
}
