#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that src/main/res defines and one of the
first commit's R tables names (the top-level R$type.java files and the two hand-written R.java) is
pinned to that table's value, so aapt's R gives the same numbers. Where tables disagree, the value
of the most tables wins (com/gallevio/cloudlib/R$dimen.java's 0x0b dimens lose to 0x0c).
Run from the project's root after adding resources: python3 tools/pin-resources.py"""
import glob, os, re, subprocess
from collections import Counter, defaultdict

first = subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'], capture_output=True, text=True).stdout.split()[-1]
names = subprocess.run(['git', 'ls-tree', '-r', '--name-only', first, 'src/main/java'], capture_output=True, text=True).stdout.split('\n')
votes = defaultdict(Counter)
for path in names:
    m = re.search(r'/R\$(\w+)\.java$', path)
    if not m and not path.endswith('/R.java'):
        continue
    text = subprocess.run(['git', 'show', f'{first}:{path}'], capture_output=True, text=True).stdout
    if m:
        for name, value in re.findall(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', text):
            votes[(m.group(1), name)][int(value, 0)] += 1
    else:
        for kind, body in re.findall(r'class (\w+)\s*\{([^{}]*)\}', text):
            for name, value in re.findall(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', body):
                votes[(kind, name)][int(value, 0)] += 1
table = {key: c.most_common(1)[0][0] for key, c in votes.items()}
# A type's byte is the one most of its entries carry.
type_byte = {}
for kind in {k for k, _ in table}:
    type_byte[kind] = Counter(v >> 16 for (k, _), v in table.items() if k == kind).most_common(1)[0][0]

defined = set()
for path in glob.glob('src/main/res/values*/*.xml'):
    if path.endswith('/public.xml'):
        continue
    text = open(path, encoding='utf-8').read()
    for tag, name in re.findall(r'<(string|color|dimen|integer|item type="id"|bool|array|string-array|integer-array)\s+name="(\w+)"', text):
        kind = {'item type="id"': 'id', 'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
        defined.add((kind, name))
    for name in re.findall(r'<item\s+name="(\w+)"\s+type="id"', text):
        defined.add(('id', name))
for path in glob.glob('src/main/res/*/*.xml'):
    text = open(path, encoding='utf-8').read()
    defined.update(('id', n) for n in re.findall(r'@\+id/(\w+)', text))
for path in glob.glob('src/main/res/*/*'):
    folder = os.path.basename(os.path.dirname(path)).split('-')[0]
    if folder in ('drawable', 'layout', 'anim', 'raw', 'mipmap'):
        defined.add((folder, os.path.basename(path).split('.')[0]))

rows = []
for kind, name in sorted(defined):
    value = table.get((kind, name))
    if value is not None and value >> 16 == type_byte[kind]:
        if kind == 'id':
            # aapt1 reads public.xml before the layouts' @+id: the id is declared here too.
            rows.append(f'    <item type="id" name="{name}"/>')
        rows.append(f'    <public type="{kind}" name="{name}" id="0x{value:08x}"/>')
with open('src/main/res/values/public.xml', 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/pin-resources.py: the R tables\' values. -->\n<resources>\n')
    out.write('\n'.join(rows) + '\n</resources>\n')
print(len(rows), 'pinned')
