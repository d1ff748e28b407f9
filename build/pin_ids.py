#!/usr/bin/env python3
"""Build step: copies src/main/res to target/res and pins every resource written there to the id
that the committed R.java gives it (values/public.xml, with each pinned id declared in ids.xml),
so that aapt's resource table matches R.java. Usage: pin_ids.py R.java SRC_RES OUT_RES"""
import os, re, shutil, sys

rjava, src, out = sys.argv[1:4]
ids = {}
kind = None
for line in open(rjava, encoding="utf-8"):
    m = re.search(r"class (\w+) \{", line)
    if m:
        kind = m.group(1)
    m = re.search(r"int (\w+)=(0x[0-9a-f]+);", line)
    if m and kind:
        ids[(kind, m.group(1))] = m.group(2)

shutil.rmtree(out, ignore_errors=True)
shutil.copytree(src, out)
found = set()
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "string-array": "array", "integer-array": "array", "array": "array", "bool": "bool",
              "integer": "integer", "drawable": "drawable"}
for d in sorted(os.listdir(out)):
    base = d.split("-")[0]
    for f in sorted(os.listdir(os.path.join(out, d))):
        path = os.path.join(out, d, f)
        text = open(path, encoding="utf-8", errors="replace").read() if f.endswith(".xml") else ""
        if base == "values":
            for tag, name in re.findall(r"<([\w-]+)\s+name=\"([\w.]+)\"", text):
                if tag in VALUE_TAGS:
                    found.add((VALUE_TAGS[tag], name.replace(".", "_")))
            for typ, name in re.findall(r"<item\s+type=\"(\w+)\"\s+name=\"(\w+)\"", text):
                found.add((typ, name))
        else:
            found.add((base, f.split(".")[0]))
        found.update(("id", n) for n in re.findall(r"@\+id/(\w+)", text))

pinned = sorted((k, n) for (k, n) in found if (k, n) in ids)
with open(os.path.join(out, "values", "public.xml"), "w", encoding="utf-8") as p:
    p.write("<resources>\n")
    for k, n in pinned:
        p.write('  <public type="%s" name="%s" id="%s"/>\n' % (k, n, ids[(k, n)]))
    p.write("</resources>\n")
with open(os.path.join(out, "values", "pinned_ids.xml"), "w", encoding="utf-8") as p:
    p.write("<resources>\n")
    for k, n in pinned:
        if k == "id":
            p.write('  <item type="id" name="%s"/>\n' % n)
    p.write("</resources>\n")
