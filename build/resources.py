#!/usr/bin/env python3
"""Keeps res/ and the app's R.java (the one R, numbers fixed) in step.

  python3 build/resources.py public        rewrite res/values/public.xml: every resource that res/
                                           (and the RecyclerView library's res, after a build)
                                           defines and R.java names, pinned to R.java's number
  python3 build/resources.py check AAPT_R  fail when aapt's R gives a name another number than R.java
"""
import os, re, sys
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
R_JAVA = os.path.join(ROOT, 'src/main/java/com/talravo/movie/R.java')
RES = os.path.join(ROOT, 'src/main/res')
LIBRARY_RES = os.path.join(ROOT, 'target/aar/recyclerview/res')  # unzipped by the build
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
              'bool': 'bool', 'integer': 'integer', 'string-array': 'array', 'integer-array': 'array',
              'array': 'array', 'drawable': 'drawable', 'plurals': 'plurals'}


def read_r(path):
    """(type, name) -> int, and styleable name -> list of ints."""
    text = open(path, encoding='utf-8').read()
    values, arrays, cur = {}, {}, None
    for m in re.finditer(r'class (\w+)\s*\{|int\[\]\s*(\w+)\s*=\s*\{([^}]*)\}|int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)', text):
        if m.group(1):
            cur = m.group(1)
        elif m.group(2):
            arrays[m.group(2)] = [int(x, 0) for x in re.findall(r'0x[0-9a-fA-F]+|\d+', m.group(3))]
        elif cur != 'styleable':
            values[(cur, m.group(4))] = int(m.group(5), 0)
    return values, arrays


def defined(res, styleables=None):
    """(type, xml name) of every resource under res/."""
    found = set()
    for d in sorted(os.listdir(res)):
        kind = d.split('-')[0]
        for f in sorted(os.listdir(os.path.join(res, d))):
            if kind != 'values':
                found.add((kind, f.split('.')[0]))
                continue
            if f == 'public.xml':
                continue
            for el in ET.parse(os.path.join(res, d, f)).getroot():
                name = el.get('name')
                if el.tag == 'item':
                    found.add((el.get('type'), name))
                elif el.tag == 'declare-styleable':
                    if styleables is not None:
                        styleables.add(name)
                    found.update(('attr', a.get('name')) for a in el if a.get('format') or len(a))
                elif el.tag in VALUE_TAGS:
                    found.add((VALUE_TAGS[el.tag], name))
    return found


def public():
    values, _ = read_r(R_JAVA)
    rows = []
    found = defined(RES)
    if os.path.isdir(LIBRARY_RES):
        found |= defined(LIBRARY_RES)
    for kind, name in sorted(found):
        key = (kind, name.replace('.', '_'))
        if key in values and not name.startswith('android:'):
            rows.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, values[key]))
    with open(os.path.join(RES, 'values/public.xml'), 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(rows))


def check(aapt_r):
    ours, our_arrays = read_r(R_JAVA)
    theirs, their_arrays = read_r(aapt_r)
    ours_declared = set()
    defined(RES, ours_declared)
    bad = ['%s.%s: R.java 0x%08x, aapt 0x%08x' % (k[0], k[1], ours[k], v)
           for k, v in sorted(theirs.items()) if k in ours and ours[k] != v]
    bad += ['styleable %s: R.java %s, aapt %s' % (k, our_arrays[k], v)
            for k, v in sorted(their_arrays.items()) if k in ours_declared and our_arrays[k] != v]
    for line in bad:
        print('resource number differs: ' + line)
    return 1 if bad else 0


if __name__ == '__main__':
    if sys.argv[1] == 'public':
        public()
    else:
        sys.exit(check(sys.argv[2]))
