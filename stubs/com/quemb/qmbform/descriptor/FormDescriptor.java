// Replacement for the unserved QMBForm form library: the sections of one form, in order.
package com.quemb.qmbform.descriptor;

import java.util.ArrayList;
import java.util.List;

public class FormDescriptor {
    private final List<SectionDescriptor> sections = new ArrayList<>();

    public static FormDescriptor newInstance() {
        return new FormDescriptor();
    }

    public void addSection(SectionDescriptor section) {
        sections.add(section);
    }

    public List<SectionDescriptor> getSections() {
        return sections;
    }
}
