// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeMap
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Set<AttributeInstance> attributesToUpdate = new LinkedHashSet<>();
    private final Map<Attribute, Double> baseValues = new HashMap<>();

    /** Host: base values of this kind of entity; other attributes start at their default value. */
    public AttributeMap(Map<Holder<Attribute>, Double> baseValues) {
        baseValues.forEach((k, v) -> this.baseValues.put(k.value(), v));
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute.value(), a -> {
            AttributeInstance inst = new AttributeInstance(attribute, attributesToUpdate::add);
            inst.baseValue = baseValues.getOrDefault(a, a.getDefaultValue());
            return inst;
        });
    }

    public double getValue(Holder<Attribute> attribute) { return getInstance(attribute).getValue(); }

    /** Instances changed since the owner last looked (the owner clears it). */
    public Set<AttributeInstance> getAttributesToUpdate() { return attributesToUpdate; }
}
