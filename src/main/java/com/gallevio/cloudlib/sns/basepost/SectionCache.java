package com.gallevio.cloudlib.sns.basepost;

/**
 * An adapter whose rows fall into sections: getSection gives the section of a row, whose
 * data.position is the position of the section's first row.
 */
public interface SectionCache {
    Section getSection(int position);

    final class Section {
        public final Start data;

        public Section(int firstPosition) {
            data = new Start(firstPosition);
        }
    }

    final class Start {
        public final int position;

        Start(int position) {
            this.position = position;
        }
    }
}
