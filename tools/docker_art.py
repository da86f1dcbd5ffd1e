#!/usr/bin/env python3
"""Writes the docker screens' placeholder art and preview clips (plain solid PNGs, short WAV tones):
python3 tools/docker_art.py (from the repository root)."""
import math, os, struct, wave, zlib

RES = 'src/main/res'


def png(path, rgb, size=96, oval=False):
    rows = b''
    for y in range(size):
        row = b'\x00'
        for x in range(size):
            inside = not oval or (x - size / 2 + .5) ** 2 + (y - size / 2 + .5) ** 2 <= (size / 2) ** 2
            row += bytes(rgb) + (b'\xff' if inside else b'\x00')
        rows += row

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0)) \
        + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)


def tone(path, semitones, seconds=0.6, rate=8000):
    freq = 330 * 2 ** (semitones / 12)
    with wave.open(path, 'wb') as w:
        w.setnchannels(1); w.setsampwidth(2); w.setframerate(rate)
        frames = b''.join(struct.pack('<h', int(9000 * math.sin(2 * math.pi * freq * i / rate)))
                          for i in range(int(seconds * rate)))
        w.writeframes(frames)


mip = os.path.join(RES, 'mipmap-xhdpi')
os.makedirs(mip, exist_ok=True)
# the six voices of ChangeVoiceActivity, one colour each
for name, rgb in [('img_yuansheng', (0x9E, 0x9E, 0x9E)), ('img_head_luoli', (0xFF, 0x8A, 0xB4)),
                  ('img_head_kongling', (0x7E, 0xC8, 0xF0)), ('img_head_gaoguai', (0xFF, 0xC1, 0x4D)),
                  ('img_head_chanyin', (0xB3, 0x88, 0xEB)), ('img_head_dashu', (0x90, 0xA4, 0xBE))]:
    png(os.path.join(mip, name + '.png'), rgb)
# docker home: course button, add tile, hot app without an icon, long-press rows
for name, rgb, oval in [('docker_ic_course', (0x2B, 0xA9, 0xD8), True), ('docker_ic_add_app', (0x01, 0xC9, 0xAE), False),
                        ('docker_ic_hot_app', (0xBD, 0xBD, 0xBD), False), ('docker_ic_menu_voice', (0xFF, 0x6F, 0x91), True),
                        ('docker_ic_menu_repair', (0x4C, 0xAF, 0x50), True), ('docker_ic_menu_logo', (0xFF, 0xA7, 0x26), True),
                        ('docker_ic_menu_delete', (0xE5, 0x39, 0x35), True)]:
    png(os.path.join(mip, name + '.png'), rgb, 48, oval)

raw = os.path.join(RES, 'raw')
os.makedirs(raw, exist_ok=True)
# preview clips of ChangeVoiceActivity, each at its voice's pitch
for name, semitones in [('voice', 1), ('voice_4', 4), ('voice_10', 10), ('voice_15', 15), ('voice_4fu', -4), ('voicw_10fu', -10)]:
    tone(os.path.join(raw, name + '.wav'), semitones)
